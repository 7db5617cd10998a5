// Stands in for SquiDB's com.yahoo.squidb.sql.TableModelName: a model class with its table name.
package com.yahoo.squidb.sql;

public class TableModelName {

    public TableModelName(Class<?> modelClass, String tableName) {
    }
}
