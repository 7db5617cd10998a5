package unnamed;

import com.yahoo.squidb.data.SquidDatabase;

public class AppDatabase extends SquidDatabase {

    private static AppDatabase instance;

    /**
     * Double-checked lazy singleton; without volatile, other threads may see a partly built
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
    protected abc[] d() {
        // Only the favourite users table is part of the schema.
        return new abc[] { FavouriteUser.TABLE };
    }

    @Override
    protected com.yahoo.squidb.data.e a(String name, SquidDatabase.a openParams, int version) {
        return DatabaseProvider.getInstance().createDatabaseObject(name, openParams, version);
    }

    /**
     * Returning true for upgrades changes no tables, so any schema change needs a version bump
     * plus real migration steps.
     */
    @Override
    protected boolean a(com.yahoo.squidb.data.d db, int oldVersion, int newVersion) {
        return true;
    }

    @Override
    public String b() {
        return "snapstorydownloader.db";
    }

    @Override
    protected int c() {
        // The schema version; raise it when FavouriteUser columns change.
        return 1;
    }
}
