// Stand-in for the host server's query model: a column.
package com.adventnet.ds.query;

public class Column {

    final String sql;

    public Column(String tableName, String columnName) {
        sql = tableName + "." + columnName;
    }

    /** @return the given column of the given table */
    public static Column getColumn(String tableName, String columnName) {
        return new Column(tableName, columnName);
    }
}
