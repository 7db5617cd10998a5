/*
 * Analytics event named "Link Click" that records the clicked url as an attribute.
 */
package unnamed;

public class LinkClickEvent extends AnalyticsEvent {

    @Override
    public String getName() {
        return "Link Click";
    }

    public LinkClickEvent setUrl(String url){
        putParam("url", url);
        return this;
    }

}
