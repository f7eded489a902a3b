// Stand-in for the host server's query model: a select query.
package com.adventnet.ds.query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringJoiner;

public class SelectQueryImpl implements SelectQuery {

    private final Table table;
    private final StringJoiner selectColumns = new StringJoiner(", ");
    private Criteria criteria;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    @Override
    public void addSelectColumn(Column column) {
        selectColumns.add(column.sql);
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public PreparedStatement prepare(Connection con) throws SQLException {
        String sql = "SELECT " + selectColumns + " FROM " + table.tableName;
        if (criteria == null) {
            return con.prepareStatement(sql);
        }
        PreparedStatement statement = con.prepareStatement(sql + " WHERE " + criteria.column.sql + " = ?");
        statement.setObject(1, criteria.value);
        return statement;
    }
}
