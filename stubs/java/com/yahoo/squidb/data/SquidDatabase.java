// Stands in for SquiDB's com.yahoo.squidb.data.SquidDatabase: creates the tables, persists, queries
// and deletes models through android.database.sqlite with bound arguments.
package com.yahoo.squidb.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Table;

public abstract class SquidDatabase {

    private ISQLiteOpenHelper helper;

    protected abstract Table[] getTables();

    protected abstract ISQLiteOpenHelper createOpenHelper(String databaseName, OpenHelperDelegate delegate, int version);

    protected abstract boolean onUpgrade(ISQLiteDatabase db, int oldVersion, int newVersion);

    public abstract String getName();

    protected abstract int getVersion();

    /**
     * Called by the open helper; creates every table of getTables() on first open.
     */
    public class OpenHelperDelegate {

        public void onCreate(ISQLiteDatabase db) {
            // Only CREATE TABLE runs here; SquiDB also creates views and indices and calls
            // onTablesCreated.
            for (Table table : getTables()) {
                db.getWrappedObject().execSQL(table.getCreateTableSql());
            }
        }

        public void onUpgrade(ISQLiteDatabase db, int oldVersion, int newVersion) {
            SquidDatabase.this.onUpgrade(db, oldVersion, newVersion);
        }
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = createOpenHelper(getName(), new OpenHelperDelegate(), getVersion());
        }
        return helper.openForWriting().getWrappedObject();
    }

    private String getTableName(Class<?> modelClass) {
        for (Table table : getTables()) {
            if (table.getModelClass() == modelClass) {
                return table.getName();
            }
        }
        throw new IllegalArgumentException("No table for " + modelClass);
    }

    public <T extends AbstractModel> SquidCursor<T> query(Class<T> modelClass, Query query) {
        // modelClass is ignored, so the query must name its FROM table; SquiDB uses the model's
        // table when the query has none.
        return new SquidCursor<>(getDatabase().rawQuery(query.toSql(), query.getArgs()));
    }

    /**
     * Inserts a model without a row id (and gives it the new id), otherwise updates its row.
     */
    public boolean persist(TableModel model) {
        String table = getTableName(model.getClass());
        String idName = model.getIdProperty().getName();
        ContentValues values = new ContentValues(model.values.values);
        values.remove(idName);
        long id = model.getRowId();
        if (id == 0) {
            id = getDatabase().insert(table, idName, values);
            if (id == -1) {
                return false;
            }
            model.setRowId(id);
            return true;
        }
        return getDatabase().update(table, values, idName + " = ?", new String[] { String.valueOf(id) }) > 0;
    }

    public int deleteWhere(Class<? extends TableModel> modelClass, Criterion where) {
        return getDatabase().delete(getTableName(modelClass), where.sql, where.args);
    }

    public int deleteAll(Class<? extends TableModel> modelClass) {
        return getDatabase().delete(getTableName(modelClass), null, null);
    }
}
