/*
 * Analytics event named "Favourite Users". add, remove and removeAll each set the action attribute
 * and return the same event, so send can be chained.
 */
package unnamed;

public class FavouriteUsersEvent extends AnalyticsEvent {

    @Override
    public String getName() {
        return "Favourite Users";
    }

    private void setAction(String action){
        putParam("action", action);
    }

    public FavouriteUsersEvent add(){
        setAction("Add");
        return this;
    }

    public FavouriteUsersEvent remove(){
        setAction("Remove");
        return this;
    }

    public FavouriteUsersEvent removeAll(){
        setAction("Remove All");
        return this;
    }

}
