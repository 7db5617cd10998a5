package unnamed;

/**
 * Table model for favourite users, with an autoincrement id plus username and title text columns.
 */
public class FavouriteUser extends com.yahoo.squidb.data.j {

    /**
     * This must stay the same size as the number of columns filled in below.
     */
    public static final aav<?>[] PROPERTIES = new aav[3];

    public static final abc TABLE = new abc(FavouriteUser.class, PROPERTIES, "favourite_users", null);

    public static final abd tableAlias = new abd(FavouriteUser.class, TABLE.d());

    public static final aav.a ID = new aav.a(tableAlias, "_id", "PRIMARY KEY AUTOINCREMENT");

    static {
        // The id is added to the table before the other columns are declared.
        TABLE.a(ID);
    }

    public static final aav.d USERNAME = new aav.d(tableAlias, "username", "DEFAULT ''");

    public static final aav.d TITLE = new aav.d(tableAlias, "title", "DEFAULT ''");

    static {
        PROPERTIES[0] = ID;
        PROPERTIES[1] = USERNAME;
        PROPERTIES[2] = TITLE;
    }

    /**
     * Empty strings match the DEFAULT '' clauses, so unset values read back as empty rather than
     * null.
     */
    protected static final com.yahoo.squidb.data.k DEFAULT_VALUES = new FavouriteUser().i();

    static {
        DEFAULT_VALUES.a(USERNAME.d(), "");
        DEFAULT_VALUES.a(TITLE.d(), "");
    }

    public FavouriteUser setId(long id) {
        super.b(id);
        return this;
    }

    @Override
    public aav.a a() {
        return ID;
    }

    @Override
    public com.yahoo.squidb.data.k b() {
        return DEFAULT_VALUES;
    }

    @Override
    public com.yahoo.squidb.data.j b(long id) {
        return setId(id);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public com.yahoo.squidb.data.a f() {
        return copy();
    }

    /**
     * The cast holds because super.f() clones this instance.
     */
    public FavouriteUser copy() {
        return (FavouriteUser) super.f();
    }

    public String getUsername() {
        return a(USERNAME);
    }

    public FavouriteUser setUsername(String username) {
        b(USERNAME, username);
        return this;
    }

    public String getTitle() {
        return a(TITLE);
    }

    public FavouriteUser setTitle(String title) {
        b(TITLE, title);
        return this;
    }
}
