// Stand-in for the host server's query result.
package com.adventnet.persistence;

import java.util.List;

public class DataObject {

    private final List<Object> rows;

    public DataObject(List<Object> rows) {
        this.rows = rows;
    }

    /** @return whether no row was found */
    public boolean isEmpty() {
        return rows.isEmpty();
    }
}
