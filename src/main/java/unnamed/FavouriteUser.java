/*
 * SquidDB table model for a saved favourite: a row in favourite_users with an auto-increment _id,
 * a username and a title. Username and title both default to empty strings. The static
 * initialisers depend on source order: the table is built over an array that is filled only after
 * the properties exist, and DEFAULT_VALUES is built after them. Getters and setters read and write
 * through the model's property values, and copy clones the model.
 */
package unnamed;

import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

public class FavouriteUser extends com.yahoo.squidb.data.TableModel {

    /**
     * Passed to TABLE while still empty; the static block below fills its three slots.
     */
    public static final Property<?>[] PROPERTIES = new Property[3];

    public static final Table TABLE = new Table(FavouriteUser.class, PROPERTIES, "favourite_users", null);

    public static final TableModelName tableAlias = new TableModelName(FavouriteUser.class, TABLE.getName());

    public static final Property.LongProperty ID = new Property.LongProperty(tableAlias, "_id", "PRIMARY KEY AUTOINCREMENT");

    static {
        // Registers _id as the table's id column.
        TABLE.setIdProperty(ID);
    }

    public static final Property.StringProperty USERNAME = new Property.StringProperty(tableAlias, "username", "DEFAULT ''");

    public static final Property.StringProperty TITLE = new Property.StringProperty(tableAlias, "title", "DEFAULT ''");

    static {
        PROPERTIES[0] = ID;
        PROPERTIES[1] = USERNAME;
        PROPERTIES[2] = TITLE;
    }

    /**
     * Defaults for new rows: empty username and title, matching the columns' DEFAULT clauses.
     */
    protected static final com.yahoo.squidb.data.ValuesStorage DEFAULT_VALUES = new FavouriteUser().newValuesStorage();

    static {
        DEFAULT_VALUES.put(USERNAME.getName(), "");
        DEFAULT_VALUES.put(TITLE.getName(), "");
    }

    public FavouriteUser setId(long id) {
        super.setRowId(id);
        return this;
    }

    @Override
    public Property.LongProperty getIdProperty() {
        return ID;
    }

    @Override
    public com.yahoo.squidb.data.ValuesStorage getDefaultValues() {
        return DEFAULT_VALUES;
    }

    /**
     * setId calls super.setRowId, so this override does not recurse.
     */
    @Override
    public com.yahoo.squidb.data.TableModel setRowId(long id) {
        return setId(id);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public com.yahoo.squidb.data.AbstractModel cloneModel() {
        return copy();
    }

    /**
     * The cast holds because super.cloneModel() clones this instance.
     */
    public FavouriteUser copy() {
        return (FavouriteUser) super.cloneModel();
    }

    public String getUsername() {
        return get(USERNAME);
    }

    public FavouriteUser setUsername(String username) {
        set(USERNAME, username);
        return this;
    }

    public String getTitle() {
        return get(TITLE);
    }

    public FavouriteUser setTitle(String title) {
        set(TITLE, title);
        return this;
    }
}
