/*
 * Holds a column's id, name and type. Only the name and type can be read, and nothing can change
 * after construction.
 */
package eu.mirirel.server.database.model;

public final class ColumnInfo {

    private int id;

    private String name;

    private ColumnType type;

    public ColumnInfo(int id, String name, ColumnType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public final String getName() {
        return this.name;
    }

    public final ColumnType getType() {
        return this.type;
    }

}
