// Stand-in for the host server's query model: a select query.
package com.adventnet.ds.query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface SelectQuery {

    /** @param column a column to select */
    void addSelectColumn(Column column);

    /** @param criteria the condition rows must meet */
    void setCriteria(Criteria criteria);

    /** @return the query as a statement on the given connection, the criteria's value bound */
    PreparedStatement prepare(Connection con) throws SQLException;
}
