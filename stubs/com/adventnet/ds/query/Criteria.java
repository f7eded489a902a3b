// Stand-in for the host server's query model: a condition; equality (comparator 0) is the only one used.
package com.adventnet.ds.query;

public class Criteria {

    final Column column;
    final Object value;

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        this.column = column;
        this.value = value;
    }
}
