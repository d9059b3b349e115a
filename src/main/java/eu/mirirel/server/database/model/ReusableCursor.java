/*
 * Cursor over a CursorWindow of its own, with fixed column names and a row count taken from that
 * window.
 */
package eu.mirirel.server.database.model;

import android.database.AbstractWindowedCursor;
import android.database.CursorWindow;

public class ReusableCursor extends AbstractWindowedCursor {
    private final String[] columnNames;

    private CursorWindow pendingWindow;

    public ReusableCursor(String[] columnNames) {
        super();
        this.setWindow(new CursorWindow((String) null));
        this.columnNames = columnNames;
    }

    @Override
    public int getCount() {
        return this.getWindow().getNumRows();
    }

    @Override
    public String[] getColumnNames() {
        return this.columnNames;
    }

    @Override
    public boolean requery() {
        if (this.pendingWindow != null) {
            this.setWindow(this.pendingWindow);
            this.pendingWindow = null;
        }

        return super.requery();
    }

    @Override
    protected void onDeactivateOrClose() {
        // On deactivate, the window is set aside and mWindow cleared so the superclass step does
        // not release it. requery then puts it back.
        if (!this.isClosed() && this.getWindow() != null) {
            this.pendingWindow = this.getWindow();
            this.mWindow = null;
        }

        super.onDeactivateOrClose();
        // Once the cursor is closed, a window that was set aside earlier is closed here.
        if (this.isClosed() && this.pendingWindow != null) {
            this.pendingWindow.close();
            this.pendingWindow = null;
        }
    }
}
