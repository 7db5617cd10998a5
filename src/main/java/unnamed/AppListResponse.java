/*
 * Gson fills the paginated app list from the response's "android_apps" key, alongside the shared
 * status fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AppListResponse extends BaseResponse {

    @SerializedName("android_apps")
    private PaginatedData<AndroidApp> apps;

    public PaginatedData<AndroidApp> getApps() {
        return apps;
    }

}
