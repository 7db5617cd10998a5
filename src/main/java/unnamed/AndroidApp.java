/*
 * Holds one app's catalog details as Gson deserializes them from JSON, with each field bound to
 * the snake_case key in its @SerializedName. It is Serializable so a fragment can carry it in its
 * argument Bundle. The getters only read fields, so a key missing from the JSON leaves its field
 * null, or false for the Google Play flag.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AndroidApp implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("package")
    private String packageName;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("website")
    private String website;

    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;

    @SerializedName("terms_and_conditions_url")
    private String termsAndConditionsUrl;

    @SerializedName("available_on_google_play")
    private boolean availableOnGooglePlay;

    /**
     * The download task reads its download URL and the detail screen reads its changelog; both
     * check this for null.
     */
    @SerializedName("latest_version")
    private AppVersion latestVersion;

    @SerializedName("screenshots")
    private List<AppScreenshot> screenshots;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public boolean isAvailableOnGooglePlay() {
        return availableOnGooglePlay;
    }

    public AppVersion getLatestVersion() {
        return latestVersion;
    }

    public List<AppScreenshot> getScreenshots() {
        return screenshots;
    }
}
