// Stands in for SquiDB's com.yahoo.squidb.sql.Table: a model class's table and its columns.
package com.yahoo.squidb.sql;

public class Table {

    private final Class<?> modelClass;
    private final Property<?>[] properties;
    private final String name;

    public Table(Class<?> modelClass, Property<?>[] properties, String name, String databaseName) {
        this.modelClass = modelClass;
        this.properties = properties;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    /**
     * The id column is one of the properties, so there is nothing more to record.
     */
    public void setIdProperty(Property.LongProperty idProperty) {
    }

    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        for (int i = 0; i < properties.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(properties[i].getColumnDefinition());
        }
        return sql.append(")").toString();
    }
}
