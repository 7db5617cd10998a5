/*
 * Holds one released version as read by Gson: each SerializedName maps a snake_case JSON key onto
 * its field, and getters expose them without setters. Being Serializable, it can be put into an
 * Intent or Bundle as an extra.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersion implements Serializable {

    @SerializedName("version_code")
    private int versionCode;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("changelog")
    private String changelog;

    @SerializedName("download_url")
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
