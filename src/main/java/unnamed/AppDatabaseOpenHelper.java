/*
 * Adapts the platform SQLiteOpenHelper to the squidb ISQLiteOpenHelper interface. The platform's
 * onCreate, called for a new database, and onUpgrade, called when the stored version is below the
 * version passed in, are forwarded to the delegate. Each forwards the raw database wrapped in
 * SQLiteDatabaseWrapper, and openForWriting returns the writable database in the same wrapper.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yahoo.squidb.data.ISQLiteDatabase;
import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SQLiteDatabaseWrapper;
import com.yahoo.squidb.data.SquidDatabase;

/**
 * The application's open helper for AppDatabase: table creation and upgrades go to the delegate.
 */
public class AppDatabaseOpenHelper extends SQLiteOpenHelper implements ISQLiteOpenHelper {

    private final SquidDatabase.OpenHelperDelegate delegate;

    public AppDatabaseOpenHelper(Context context, String name, SquidDatabase.OpenHelperDelegate delegate, int version) {
        super(context, name, null, version);
        this.delegate = delegate;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(new SQLiteDatabaseWrapper(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(new SQLiteDatabaseWrapper(db), oldVersion, newVersion);
    }

    @Override
    public ISQLiteDatabase openForWriting() {
        return new SQLiteDatabaseWrapper(getWritableDatabase());
    }
}
