package unnamed;

import retrofit2.Call;

public interface AppsService {

    @HttpGet("v1/apps/android")
    Call<AppListResponse> getApps(@QueryParam("page") long page);

    @HttpGet("v1/apps/android/package")
    Call<AppLookupResponse> getAppByPackage(@QueryParam("package") String pkg, @QueryParam("installed_version_code") Integer installedVersionCode);

    /**
     * The body is streamed rather than buffered, for downloads from an absolute URL.
     */
    @StreamingResponse
    @HttpGet
    Call<ResponseBody> getAppFromUrl(@DynamicUrl String url);

}
