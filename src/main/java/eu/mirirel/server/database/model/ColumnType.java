/*
 * Kinds of column that ColumnInfo records: NORMAL, CUSTOM and LOCATION.
 */
package eu.mirirel.server.database.model;

public enum ColumnType {
    NORMAL, CUSTOM, LOCATION
}
