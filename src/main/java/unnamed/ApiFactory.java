package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    public static AppsService createService(Context context) {
        return createService(context, null);
    }

    /**
     * A null client makes a new one, and a given client is copied with newBuilder rather than
     * changed.
     */
    public static AppsService createService(final Context context, OkHttpClient client) {
        return buildRetrofit(context, client).create(AppsService.class);
    }

    private static Retrofit buildRetrofit(final Context context, OkHttpClient clientIn) {

        // create retrofit builder
        Retrofit.Builder builder = new Retrofit.Builder();

        // create http client if we weren't given one
        OkHttpClient client = clientIn == null ? new OkHttpClient() : clientIn;

        // add an interceptor to the client to add our headers
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // This runs on every request, so the locale is read anew each time.
                Request.Builder builder = chain.request().newBuilder();
                builder.addHeader("Accept", "application/json");
                builder.addHeader("Accept-Language", getAcceptLanguage());
                builder.addHeader("Accept-Locale", getLocaleTag());
                builder.addHeader("User-Agent", getUserAgent(context));
                builder.addHeader("X-Package", context.getPackageName());
                return chain.proceed(builder.build());
            }
        };

        // add interceptor to a copy of the client, and then build it
        client = client.newBuilder().addInterceptor(interceptor).addInterceptor(new ServerSetting()).build();

        // add client and base url
        builder.client(client);
        builder.baseUrl("https://apps.example/api/");

        // add json converter factory
        builder.addConverterFactory(GsonConverterFactory.create());

        // build retrofit
        return builder.build();
    }

    static String getAcceptLanguage() {
        return buildLanguageHeader();
    }

    private static String buildLanguageHeader() {
        String language = Locale.getDefault().getLanguage();
        // For example, German yields "de;q=1, en;q=0.9", while English is sent as plain "en".
        if (!language.equals(Locale.ENGLISH.getLanguage())) {
            language += ";q=1, en;q=0.9";
        }
        return language;
    }

    private static String getLocaleTag() {
        /*
        Language code in lower case
        optionally followed by an underscore and a country code in upper case
        optionally followed by an underscore and a variant
        */
        return Locale.getDefault().toString();
    }

    private static String getUserAgent(Context context) {

        // get device resolution from screen metrics
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, "480dpi; 768x1280".
        String resolution = String.format(
                "%sdpi; %sx%s",
                displayMetrics.densityDpi,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
        );

        // create user agent in format of "AppsSDK/1.9.0 (Nexus 4; Android 4.4.4#KTU84P#19; 480dpi; 768x1280)"
        return String.format(
                "AppsSDK/%s (%s; Android %s#%s#%s; %s)",
                "1.9.0",
                Build.MODEL,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                Build.VERSION.SDK_INT,
                resolution
        );
    }

}
