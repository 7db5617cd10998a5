// Stands in for SquiDB's com.yahoo.squidb.data.ISQLiteOpenHelper: opens the database file.
package com.yahoo.squidb.data;

public interface ISQLiteOpenHelper {

    ISQLiteDatabase openForWriting();
}
