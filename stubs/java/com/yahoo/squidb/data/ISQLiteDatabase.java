// Stands in for SquiDB's com.yahoo.squidb.data.ISQLiteDatabase: the open database handed around.
package com.yahoo.squidb.data;

import android.database.sqlite.SQLiteDatabase;

public interface ISQLiteDatabase {

    SQLiteDatabase getWrappedObject();
}
