// Stand-in for the host server's query model: a table.
package com.adventnet.ds.query;

public class Table {

    final String tableName;

    private Table(String tableName) {
        this.tableName = tableName;
    }

    /** @return the table of the given name */
    public static Table getTable(String tableName) {
        return new Table(tableName);
    }
}
