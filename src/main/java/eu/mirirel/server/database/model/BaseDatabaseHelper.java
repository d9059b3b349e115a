/*
 * Base for SQLite helpers that use the default cursor factory and turn on write-ahead logging when
 * constructed.
 */
package eu.mirirel.server.database.model;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    public BaseDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.setWriteAheadLoggingEnabled(true);
    }
}
