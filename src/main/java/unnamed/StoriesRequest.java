package unnamed;

/**
 * Request body for fetchStories; an empty page token asks for the first page.
 */
public class StoriesRequest {

    @sm(a = "locale")
    private String locale;

    @sm(a = "pagetoken")
    private String pagetoken;

    public StoriesRequest(){
        this.locale = "en-GB";
        this.pagetoken = "";
    }

    /**
     * Returns this so the call can be chained while building the request inline.
     */
    public StoriesRequest setPagetoken(String pagetoken) {
        this.pagetoken = pagetoken;
        return this;
    }
}
