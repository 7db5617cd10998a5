/*
 * Holds one process-wide provider that creates SQLite open helpers. A concrete provider must be
 * passed to setInstance before AppDatabase opens; getInstance returns null until then.
 */
package unnamed;

import com.yahoo.squidb.data.SquidDatabase;

public abstract class DatabaseProvider {

    private static DatabaseProvider instance;

    public static DatabaseProvider getInstance() {
        return instance;
    }

    public static void setInstance(DatabaseProvider instance) {
        DatabaseProvider.instance = instance;
    }

    protected abstract com.yahoo.squidb.data.ISQLiteOpenHelper createOpenHelper(String name, SquidDatabase.OpenHelperDelegate delegate, int version);

}
