/*
 * Declares the Retrofit calls made against the API base URL: a paged app list, a lookup by package
 * name and installed version code, and a streamed download from a given URL.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AppsService {

    @GET("v1/apps/android")
    Call<AppListResponse> getApps(@Query("page") long page);

    @GET("v1/apps/android/package")
    Call<AppLookupResponse> getAppByPackage(@Query("package") String pkg, @Query("installed_version_code") Integer installedVersionCode);

    @Streaming
    @GET
    Call<ResponseBody> getAppFromUrl(@Url String url);

}
