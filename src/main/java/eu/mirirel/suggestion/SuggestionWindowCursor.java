/*
 * Cursor backed by one CursorWindow that a caller fills by copying every row of another cursor
 * with DatabaseUtils.cursorFillWindow. The row count is read from the window, and the column names
 * come from the array given to the constructor.
 */
package eu.mirirel.suggestion;

import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.DatabaseUtils;

@Deprecated
public final class SuggestionWindowCursor extends AbstractWindowedCursor {
	
	private final String[] columnNames;
	
    public SuggestionWindowCursor(String[] columnNames) {
            // Creates an unnamed window; fillWindow copies rows into it starting at position 0.
            setWindow(new CursorWindow(null));
            this.columnNames = columnNames;
    }

    public final void fillWindow(Cursor cr) {
        DatabaseUtils.cursorFillWindow(cr, 0, getWindow());
    }

    @Override
    public final int getCount() {
            return getWindow().getNumRows();
    }

    @Override
    public final String[] getColumnNames() {
            return columnNames;
    }
}
