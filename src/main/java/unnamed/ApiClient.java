package unnamed;

import java.io.IOException;

/**
 * Builds a fresh client and API proxy on every call; callers do not share one.
 */
public class ApiClient {

    public static StoryApi createApi(){
        retrofit2.m retrofit = buildRetrofit();
        StoryApi api = retrofit.a(StoryApi.class);
        return api;
    }

    private static retrofit2.m buildRetrofit(){
        aez.a okhttpBuilder = new aez.a();
        retrofit2.m.a retrofitBuilder = new retrofit2.m.a();
        // add browser headers to every request
        retrofitBuilder.a(okhttpBuilder.a(new aew() {
            @Override
            public afe a(aew.a chain) throws IOException {
                afc.a requestBuilder = chain.a().e();
                requestBuilder.a("Accept", "*/*");
                requestBuilder.a("Accept-Language", "en-GB,en-US;q=0.9,en;q=0.8");
                requestBuilder.a("Origin", "https://story.snapchat.com");
                requestBuilder.a("Referrer", "https://story.snapchat.com");
                requestBuilder.a("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36");
                return chain.a(requestBuilder.a());
            }
        }).a());
        // Relative endpoints resolve against this base; the absolute URLs in StoryApi ignore it.
        retrofitBuilder.a("https://story.snapchat.com/");
        retrofitBuilder.a(ahy.a());
        return retrofitBuilder.a();
    }

}
