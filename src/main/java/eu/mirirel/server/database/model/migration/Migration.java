/*
 * Base class for a single schema change on one table and column. MigrationUtils runs getSql first,
 * when it is not empty, and then apply on the same database.
 */
package eu.mirirel.server.database.model.migration;

import com.torsanor.database.DatabaseWrapper;

/**
 * Database migration step
 * 
 *
 */
public abstract class Migration {

	private final String table;
	private final String column;
	private final ColumnType type;

	/**
	 * column and type may be null, as RemoteOptionsMigration passes them.
	 */
	public Migration(String table, String column, ColumnType type) {
		this.table = table;
		this.column = column;
		this.type = type;
	}

	public final String getTable() {
		return table;
	}

	public final String getColumn() {
		return column;
	}

	public final ColumnType getType() {
		return type;
	}

	/**
	 * May return null or empty when the change is made entirely in apply.
	 */
	public abstract String getSql();

	public abstract void apply(DatabaseWrapper database);

}
