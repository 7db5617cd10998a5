// Stands in for SquiDB's SQLiteDatabaseWrapper: an ISQLiteDatabase over android.database.sqlite.
package com.yahoo.squidb.data;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteDatabaseWrapper implements ISQLiteDatabase {

    private final SQLiteDatabase database;

    public SQLiteDatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public SQLiteDatabase getWrappedObject() {
        return database;
    }
}
