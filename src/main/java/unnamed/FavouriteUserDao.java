/*
 * Reads and writes favourite users through the AppDatabase singleton. It queries one user by exact
 * username or all users sorted by username, and it saves or deletes rows. Each read opens a
 * SquidCursor and copies every row it needs into a new FavouriteUser. The cursor is closed in a
 * finally block even if reading fails.
 */
package unnamed;

import com.yahoo.squidb.sql.Query;

import java.util.ArrayList;
import java.util.List;

public class FavouriteUserDao {

    private static FavouriteUserDao instance;
    private AppDatabase database;

    public static FavouriteUserDao getInstance(){
        if(instance == null){
            synchronized (FavouriteUserDao.class){
                if(instance == null){
                    instance = new FavouriteUserDao();
                }
            }
        }
        return instance;
    }

    private FavouriteUserDao(){
        this.database = AppDatabase.getInstance();
    }

    private Query buildQuery(){
        return Query.select()
                .from(FavouriteUser.TABLE)
                .orderBy(FavouriteUser.USERNAME.asc());
    }

    /**
     * limit(1) returns at most one row, even if several rows share the username.
     */
    private Query buildUsernameQuery(String username){
        return Query.select()
                .from(FavouriteUser.TABLE)
                .where(FavouriteUser.USERNAME.eq(username))
                .limit(1);
    }

    public FavouriteUser findByUsername(String username){

        FavouriteUser favouriteUser = null;

        com.yahoo.squidb.data.SquidCursor c = this.database.query(FavouriteUser.class, buildUsernameQuery(username));

        try {

            // On an empty result isAfterLast is true at once, so the loop never runs and null is
            // returned.
            c.moveToFirst();

            while (!c.isAfterLast()) {
                FavouriteUser tempFavouriteUser = new FavouriteUser();
                tempFavouriteUser.readPropertiesFromCursor(c);
                // Keeps a row only if its stored username matches the argument exactly by
                // String.equals.
                if(username.equals(tempFavouriteUser.getUsername())){
                    favouriteUser = tempFavouriteUser;
                    break;
                }
                c.moveToNext();
            }

        } finally {
            c.close();
        }

        return favouriteUser;
    }

    public List<FavouriteUser> getAll(){

        List<FavouriteUser> favouriteUsers = new ArrayList<>();

        com.yahoo.squidb.data.SquidCursor c = this.database.query(FavouriteUser.class, buildQuery());

        try {

            c.moveToFirst();

            while (!c.isAfterLast()) {
                FavouriteUser favouriteUser = new FavouriteUser();
                favouriteUser.readPropertiesFromCursor(c);
                favouriteUsers.add(favouriteUser);
                c.moveToNext();
            }

        } finally {
            c.close();
        }

        return favouriteUsers;
    }

    public boolean save(FavouriteUser favouriteUser){
        // persist inserts a new row or updates the existing one by row id; nothing here stops two
        // rows having the same username.
        return this.database.persist(favouriteUser);
    }

    public int deleteByUsername(String username){
        // Returns the number of rows removed, which includes every row with that username.
        return this.database.deleteWhere(FavouriteUser.class, FavouriteUser.USERNAME.eq(username));
    }

    public int deleteAll(){
        return this.database.deleteAll(FavouriteUser.class);
    }

    public boolean exists(String username){
        // Runs the full findByUsername query, so the result is true only for an exact match.
        return findByUsername(username) != null;
    }

}
