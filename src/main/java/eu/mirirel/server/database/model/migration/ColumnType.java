package eu.mirirel.server.database.model.migration;

/**
 * 
 * Database column types
 *
 *
 */
public enum ColumnType {

	TEXT_NOT_NULL, TEXT, INTEGER, BOOLEAN;

	/**
	 * Returns the text placed after the column name, e.g. TEXT_NOT_NULL gives "TEXT NOT NULL". A
	 * null type throws NullPointerException at the switch.
	 */
	public static final String toSqlType(ColumnType type) {
		String sql = "";
		switch (type) {
			case TEXT_NOT_NULL: {
				sql = "TEXT NOT NULL";
				break;
			}

			case TEXT: {
				sql = "TEXT";
				break;
			}

			case INTEGER: {
				sql = "INTEGER";
				break;
			}

			case BOOLEAN: {
				// SQLite has no BOOLEAN type, but it is a column data type
				sql = "boolean";
				break;
			}
		}
		return sql;
	}
}
