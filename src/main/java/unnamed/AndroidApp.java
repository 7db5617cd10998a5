package unnamed;

import java.io.Serializable;
import java.util.List;

public class AndroidApp implements Serializable {

    @sm(a = "name")
    private String name;

    @sm(a = "package")
    private String packageName;

    @sm(a = "icon_url")
    private String iconUrl;

    @sm(a = "description")
    private String description;

    @sm(a = "website")
    private String website;

    @sm(a = "privacy_policy_url")
    private String privacyPolicyUrl;

    @sm(a = "terms_and_conditions_url")
    private String termsAndConditionsUrl;

    @sm(a = "available_on_google_play")
    private boolean availableOnGooglePlay;

    @sm(a = "latest_version")
    private AppVersion latestVersion;

    @sm(a = "screenshots")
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
