/*
 * Holds one app looked up by package, read from "android_app", and the list read from
 * "missed_android_app_versions", plus the shared status and message fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppLookupResponse extends BaseResponse {

    @SerializedName("android_app")
    private AndroidApp app;

    @SerializedName("missed_android_app_versions")
    private List<AppVersion> missedVersions;

    public AndroidApp getApp() {
        return app;
    }

    public List<AppVersion> getMissedVersions() {
        return missedVersions;
    }

}
