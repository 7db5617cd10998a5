package unnamed;

public interface StoryApi {

    /**
     * The locale is fixed in the URL, so results always use en-GB.
     */
    @aig(a = "https://search.snapchat.com/search?locale=en-GB")
    retrofit2.b<SearchResponse> search(@aiu(a = "q") String query);

    /**
     * The body is sent marked as plain text even though it is a serialized object.
     */
    @ail(a = "Content-Type: text/plain;charset=UTF-8")
    @aip(a = "https://search.snapchat.com/fetchStories")
    retrofit2.b<FetchStoriesResponse> fetchStories(@aib StoriesRequest storiesRequest);

    /**
     * The path segment is the story identifier that replaces {param}.
     */
    @aig(a = "https://storysharing.snapchat.com/v1/fetch/{param}?request_origin=ORIGIN_WEB_PLAYER")
    retrofit2.b<StoryResponse> fetchStory(@ait(a = "param") String param);

    /**
     * Streams the response so large media need not be held in memory; the absolute URL replaces
     * the base URL.
     */
    @aig
    @aix
    retrofit2.b<aff> request(@aiy String url);

}
