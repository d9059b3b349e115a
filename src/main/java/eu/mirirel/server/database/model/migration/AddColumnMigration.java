/*
 * Migration step that adds one column to a table and then fills existing rows with a default
 * value. It runs entirely in apply, since getSql returns null and MigrationUtils skips the SQL
 * step in that case.
 */
package eu.mirirel.server.database.model.migration;

import android.content.ContentValues;

import com.torsanor.database.DatabaseWrapper;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.server.PrivacyModeNames;

/**
 * 
 * Database migration that adds a column to a table
 * 
 *
 */
public final class AddColumnMigration extends Migration {

	public AddColumnMigration(String table, String column, ColumnType type) {
		super(table, column, type);
	}

	@Override
	public final String getSql() {
		return null;
	}

	@Override
	public final void apply(DatabaseWrapper database) {
		StringBuilder sb = new StringBuilder();
		// For example, settings, s_network_state and INTEGER give "ALTER TABLE settings ADD COLUMN
		// s_network_state INTEGER".
		sb.append("ALTER TABLE ").append(getTable()).append(" ADD COLUMN ").append(getColumn()).append(" ").append(ColumnType.toSqlType(getType()));

		database.execSQL(sb.toString());

		// An INTEGER column added to settings gets the value 4 in every existing row, because the
		// update has no where clause.
		if (getTable().equals("settings")) {
			if (ColumnType.INTEGER.equals(getType())) {
				ContentValues values = new ContentValues();
				values.put(getColumn(), (byte) 4);
				int rows = database.update(getTable(), values, null, null);
				XposedBridge.log("DB PERMISSION UPDATE - added column: [" + getColumn() + "], affected rows: [" + rows + "] with default value: [" + PrivacyModeNames.getModeName((byte) 4) + "] for table: [" + getTable() + "]");
			}
		}

		// A column added to interception_info is set to false in every row, whatever its type.
		if (getTable().equals("interception_info")) {
			ContentValues values = new ContentValues();
			values.put(getColumn(), false);
			int rows = database.update(getTable(), values, null, null);
			XposedBridge.log("DB PERMISSION UPDATE - added column: [" + getColumn() + "], affected rows: [" + rows + "] with default value: [false] for table: [" + getTable() + "]");
		}

		XposedBridge.log("DB PERMISSION UPDATE - added column: [" + getColumn() + "] for table: [" + getTable() + "]");
	}

}
