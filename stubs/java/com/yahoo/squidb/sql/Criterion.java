// Stands in for SquiDB's com.yahoo.squidb.sql.Criterion: a WHERE clause with its bound arguments.
package com.yahoo.squidb.sql;

public class Criterion {

    public final String sql;
    public final String[] args;

    Criterion(String sql, Object value) {
        this.sql = sql;
        this.args = new String[] { String.valueOf(value) };
    }
}
