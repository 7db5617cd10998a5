/*
 * Retrofit interface for the story service. Every endpoint has an absolute URL, which overrides
 * the base URL: a search by query, a POST that pages through story cards, and a fetch of one story
 * by path parameter. The last endpoint is a streamed GET of any URL, which downloads media without
 * buffering the whole body in memory.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface StoryApi {

    @GET("https://search.snapchat.com/search?locale=en-GB")
    Call<SearchResponse> search(@Query("q") String query);

    /**
     * The Gson-encoded body is sent under a plain-text content type.
     */
    @Headers("Content-Type: text/plain;charset=UTF-8")
    @POST("https://search.snapchat.com/fetchStories")
    Call<FetchStoriesResponse> fetchStories(@Body StoriesRequest storiesRequest);

    @GET("https://storysharing.snapchat.com/v1/fetch/{param}?request_origin=ORIGIN_WEB_PLAYER")
    Call<StoryResponse> fetchStory(@Path("param") String param);

    @GET
    @Streaming
    Call<ResponseBody> request(@Url String url);

}
