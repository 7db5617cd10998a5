// Stands in for SquiDB's com.yahoo.squidb.sql.Query: SELECT * with one where, one order and a limit.
package com.yahoo.squidb.sql;

public class Query {

    private Table table;
    private Criterion where;
    private Order order;
    private int limit = -1;

    public static Query select() {
        return new Query();
    }

    public Query from(Table table) {
        this.table = table;
        return this;
    }

    public Query where(Criterion where) {
        // A second where replaces the first; SquiDB joins where calls with AND.
        this.where = where;
        return this;
    }

    public Query orderBy(Order order) {
        this.order = order;
        return this;
    }

    public Query limit(int limit) {
        this.limit = limit;
        return this;
    }

    public String toSql() {
        return "SELECT * FROM " + table.getName() + (where == null ? "" : " WHERE " + where.sql)
                + (order == null ? "" : " ORDER BY " + order.sql) + (limit < 0 ? "" : " LIMIT " + limit);
    }

    public String[] getArgs() {
        return where == null ? null : where.args;
    }
}
