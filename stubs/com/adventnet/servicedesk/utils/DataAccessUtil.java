// Stand-in for the host server's data access: runs queries over JDBC on the database of server.db.url.
package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataAccessUtil {

    private static final DataAccessUtil DATAACCESSUTIL = new DataAccessUtil();
    private static final String DEFAULT_URL =
            "jdbc:h2:mem:servicedesk;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/schema.sql'";

    private DataAccessUtil() {
    }

    /** @return the shared instance */
    public static DataAccessUtil getInstance() {
        return DATAACCESSUTIL;
    }

    /**
     * Runs the given query.
     *
     * @return the rows found, each its first selected value
     * @throws DataAccessException when the database cannot be read
     */
    public DataObject get(SelectQuery query) throws DataAccessException {
        try (Connection con = DriverManager.getConnection(System.getProperty("server.db.url", DEFAULT_URL));
                PreparedStatement statement = query.prepare(con);
                ResultSet rs = statement.executeQuery()) {
            List<Object> rows = new ArrayList<>();
            while (rs.next()) {
                rows.add(rs.getObject(1));
            }
            return new DataObject(rows);
        } catch (SQLException e) {
            throw new DataAccessException("Unable to read the database", e);
        }
    }
}
