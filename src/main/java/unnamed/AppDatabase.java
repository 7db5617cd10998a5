/*
 * Provides the single SquidDB database, which holds only the FavouriteUser table at schema version
 * 1. Opening is delegated to whatever DatabaseProvider has been installed, so
 * DatabaseProvider.setInstance must run before the database is first opened.
 */
package unnamed;

import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.sql.Table;

public class AppDatabase extends SquidDatabase {

    private static volatile AppDatabase instance;

    /**
     * Double-checked lazy singleton; volatile keeps other threads from seeing a partly built
     * instance.
     */
    public static AppDatabase getInstance(){
        if(instance == null){
            synchronized (AppDatabase.class){
                if(instance == null){
                    instance = new AppDatabase();
                }
            }
        }
        return instance;
    }

    private AppDatabase() {
        super();
    }

    @Override
    protected Table[] getTables() {
        return new Table[] { FavouriteUser.TABLE };
    }

    @Override
    protected com.yahoo.squidb.data.ISQLiteOpenHelper createOpenHelper(String name, SquidDatabase.OpenHelperDelegate delegate, int version) {
        // Requires a provider already set through DatabaseProvider.setInstance; getInstance
        // returns null until then.
        return DatabaseProvider.getInstance().createOpenHelper(name, delegate, version);
    }

    /**
     * Reports every upgrade as successful without altering any table.
     */
    @Override
    protected boolean onUpgrade(com.yahoo.squidb.data.ISQLiteDatabase db, int oldVersion, int newVersion) {
        return true;
    }

    @Override
    public String getName() {
        return "snapstorydownloader.db";
    }

    @Override
    protected int getVersion() {
        return 1;
    }
}
