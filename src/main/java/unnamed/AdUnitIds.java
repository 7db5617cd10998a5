package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Fixed ids, links and the storage folder. The ad ids are placeholders for the ads stand-in.
 */
public enum AdUnitIds {

    ADS_ADMOB_APP_ID("ca-app-pub-0000000000000000~0000000000"),
    ADS_ADMOB_BANNER_ID("ca-app-pub-0000000000000000/0000000000"),
    STORAGE_DIRECTORY(new File(Environment.getExternalStorageDirectory(), "Snap Story Downloader").getPath()),
    GOOGLEPLAY_STORE_LINK("https://play.google.com/store/apps/details?id=com.norvira.snapstorydownloader"),
    ROUTING_FORUMS("https://apps.example/snapstorydownloader/forums"),
    ROUTING_CHANGELOG("https://apps.example/snapstorydownloader/changelog");

    private final String value;

    AdUnitIds(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
