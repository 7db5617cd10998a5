/*
 * Builds the Retrofit client for the story service. Each call makes a fresh OkHttp client and
 * Retrofit instance, adds a ServerSetting interceptor first and a browser-header interceptor
 * second, sets the base URL, and uses Gson to convert request and response bodies.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Nothing is cached, so every call builds a new HTTP client and Retrofit instance.
     */
    public static StoryApi createApi(){
        return buildRetrofit().create(StoryApi.class);
    }

    private static Retrofit buildRetrofit(){
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Interceptors run in the order they are added, so ServerSetting sees each request before
        // the browser headers below are set.
        okhttpBuilder.addInterceptor(new ServerSetting());
        // add browser headers to every request
        retrofitBuilder.client(okhttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header() replaces any existing value with the same name rather than adding a
                // second one.
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.header("Accept", "*/*");
                requestBuilder.header("Accept-Language", "en-GB,en-US;q=0.9,en;q=0.8");
                requestBuilder.header("Origin", "https://story.snapchat.com");
                requestBuilder.header("Referer", "https://story.snapchat.com");
                requestBuilder.header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36");
                return chain.proceed(requestBuilder.build());
            }
        }).build());
        // The StoryApi endpoints use absolute URLs, so they override this base URL.
        retrofitBuilder.baseUrl("https://story.snapchat.com/");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        return retrofitBuilder.build();
    }

}
