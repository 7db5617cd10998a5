// Stands in for SquiDB's com.yahoo.squidb.sql.Property: a typed table column.
package com.yahoo.squidb.sql;

public abstract class Property<T> {

    private final String name;
    private final String columnDefinition;

    Property(String name, String type, String constraints) {
        this.name = name;
        this.columnDefinition = name + " " + type + (constraints == null ? "" : " " + constraints);
    }

    public String getName() {
        return name;
    }

    String getColumnDefinition() {
        return columnDefinition;
    }

    public Criterion eq(Object value) {
        // A null value binds the text null; SquiDB turns eq(null) into IS NULL.
        return new Criterion(name + " = ?", value);
    }

    public Order asc() {
        return new Order(name + " ASC");
    }

    public static class LongProperty extends Property<Long> {
        public LongProperty(TableModelName table, String name, String constraints) {
            super(name, "INTEGER", constraints);
        }
    }

    public static class StringProperty extends Property<String> {
        public StringProperty(TableModelName table, String name, String constraints) {
            super(name, "TEXT", constraints);
        }
    }
}
