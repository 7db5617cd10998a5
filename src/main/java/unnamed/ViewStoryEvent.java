/*
 * Analytics event named "View Story". favourite, dynamic or publicUserStory records the kind of
 * story as the type attribute, and each returns the same event for chaining.
 */
package unnamed;

public class ViewStoryEvent extends AnalyticsEvent {

    @Override
    public String getName() {
        return "View Story";
    }

    private ViewStoryEvent setType(String type){
        putParam("type", type);
        return this;
    }

    public ViewStoryEvent favourite(){
        return setType("favourite");
    }

    public ViewStoryEvent dynamic(){
        return setType("dynamic");
    }

    public ViewStoryEvent publicUserStory(){
        return setType("public_user_story");
    }

}
