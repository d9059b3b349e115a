/*
 * Builds an in-memory cursor that holds only those source rows whose integer value in one column,
 * written as a decimal string, equals one of the allowed strings. Each row is first copied into
 * the new cursor's window cell by cell and then kept or freed by that test. This way index counts
 * only the kept rows, and the next row reuses a freed slot. The source cursor's position is
 * restored afterwards.
 */
package eu.mirirel.server.database.model;

import android.database.Cursor;
import android.database.CursorWindow;

public final class FilteredCursor extends ReusableCursor {
    private FilteredCursor(String[] names) {
        super(names);
    }

    // Copies the rows whose value in columnIndex is one of allowedValues into a new cursor.
    public static FilteredCursor filter(Cursor cursor, String[] columns, String[] allowedValues, int columnIndex, int columnNumbers) {
        FilteredCursor filtered = new FilteredCursor(columns);

        int i;
        String val;
        boolean done;
        CursorWindow win = filtered.getWindow();
        // An empty source yields a cursor with no rows.
        if (cursor.getCount() > 0) {
            int orignalPos = cursor.getPosition();
            win.clear();
            win.setStartPosition(0);
            // Only the first columnNumbers columns of the source are copied.
            win.setNumColumns(columnNumbers);
            if (cursor.moveToPosition(0)) {
                int index = 0;

                copy:
                do {
                    if (win.allocRow()) {
                        for (i = 0; i < columnNumbers; ++i) {
                            // Types 0 to 4 map to null, long, double, string and blob puts. Any
                            // other type is read as a string, and a null string or blob is stored
                            // as null.
                            switch (cursor.getType(i)) {
                                case 0:
                                    done = win.putNull(index, i);
                                    break;
                                case 1:
                                    done = win.putLong(cursor.getLong(i), index, i);
                                    break;
                                case 2:
                                    done = win.putDouble(cursor.getDouble(i), index, i);
                                    break;
                                case 3:
                                default:
                                    val = cursor.getString(i);
                                    if (val != null) {
                                        done = win.putString(val, index, i);
                                    } else {
                                        done = win.putNull(index, i);
                                    }
                                    break;
                                case 4:
                                    byte[] blob = cursor.getBlob(i);
                                    if (blob != null) {
                                        done = win.putBlob(blob, index, i);
                                    } else {
                                        done = win.putNull(index, i);
                                    }
                                    break;
                            }

                            // A failed put frees the partial row and stops copying altogether, but
                            // the rows kept so far stay in the result.
                            if (!done) {
                                win.freeLastRow();
                                break copy;
                            }
                        }

                        // Example: with allowedValues {"1","3"}, a row holding 3 in columnIndex is
                        // kept and a row holding 2 is freed.
                        val = String.valueOf(cursor.getInt(columnIndex));
                        boolean accepts = false;
                        for (final String s : allowedValues) {
                            if (s.equals(val)) {
                                accepts = true;
                                break;
                            }
                        }

                        if (!accepts) {
                            win.freeLastRow();
                        } else {
                            ++index;
                        }
                    } else {
                        break;
                    }
                } while (cursor.moveToNext());
            }

            cursor.moveToPosition(orignalPos);
        }

        return filtered;
    }
}
