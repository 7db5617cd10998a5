/*
 * Application setup plus static helpers for saved media files. onCreate stores the singleton
 * first, then wires crash reporting, an image loader with an SVG handler, the database provider
 * and mobile ads. The static helpers use getInstance, so they work only after onCreate has run.
 * Story files go under storage directory, then "Saved Stories", then the story name, and each step
 * creates missing folders. Every name is passed through resolveInside, which rejects names that
 * resolve outside their parent folder.
 */
package com.norvira.snapstorydownloader;

import android.media.MediaScannerConnection;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidDatabase;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;

import unnamed.AdUnitIds;
import unnamed.AppDatabaseOpenHelper;
import unnamed.BaseApplication;
import unnamed.DatabaseProvider;
import unnamed.Snap;
import unnamed.Story;
import unnamed.SvgRequestHandler;

public class SnapStoryDownloaderApplication extends BaseApplication {

    private static SnapStoryDownloaderApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the database provider is registered, because its open helper is later
        // built with this instance as its context.
        instance = this;
        Fabric.with(this, new Crashlytics());
        Picasso.setSingletonInstance(new Picasso.Builder(this)
            .addRequestHandler(new SvgRequestHandler())
            .build());

        // set static database provider
        DatabaseProvider.setInstance(new DatabaseProvider() {
            @Override
            protected ISQLiteOpenHelper createOpenHelper(String name, SquidDatabase.OpenHelperDelegate delegate, int version) {
                return new AppDatabaseOpenHelper(instance, name, delegate, version);
            }
        });

        // init google mobile ads (admob)
        MobileAds.initialize(this, AdUnitIds.ADS_ADMOB_APP_ID.getValue());

    }

    public static SnapStoryDownloaderApplication getInstance() {
        return instance;
    }

    /**
     * Asks the media scanner to index the single file under the given MIME type, with no
     * completion callback.
     */
    private static void scanFile(String mimeType, final File file) {
        MediaScannerConnection.scanFile(getInstance(), new String[] { file.getPath() }, new String[]{mimeType}, null);
    }

    public static void scanImage(final File file) {
        scanFile("image/jpeg", file);
    }

    public static void scanVideo(final File file) {
        scanFile("video/mp4", file);
    }

    public static File getStorageDirectory() {
        File dir = new File(AdUnitIds.STORAGE_DIRECTORY.getValue());
        dir.mkdirs();
        return dir;
    }

    public static File getSavedStoriesDirectory() {
        File dir = new File(getStorageDirectory(), "Saved Stories");
        dir.mkdirs();
        return dir;
    }

    public static File getStoryDirectory(String storyName) {
        File dir = resolveInside(getSavedStoriesDirectory(), storyName);
        dir.mkdirs();
        return dir;
    }

    /**
     * Both paths are made canonical, so ".." segments and symbolic links are resolved before
     * comparing. The trailing separator requires the result to lie strictly below base: with base
     * /s/Saved Stories, "../x" gives /s/x and "." gives the base itself, so both throw
     * IllegalArgumentException, as does an IOException while resolving.
     */
    private static File resolveInside(File base, String name) {
        File file = new File(base, name);
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            if(!file.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid file name: " + name);
            }
        } catch(IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + name, e);
        }
        return file;
    }

    public static File createStoryFile(Story story, Snap snap) {

        // Both parts stay "unknown" when the media type or story type matches none of the checks
        // below; a null type also compares unequal.
        String saveAs = "unknown";
        String extension = "unknown";

        String captureTime = snap.getCaptureTimeSecs();
        String id = snap.getSnapId();
        String cardType = story.getMetadata().getStoryType();
        String mediaType = snap.getMedia().getMediaType();

        if("IMAGE".equals(mediaType)) {
            extension = "jpg";
        }

        if("VIDEO".equals(mediaType) || "VIDEO_NO_SOUND".equals(mediaType)) {
            extension = "mp4";
        }

        if("TYPE_PUBLIC_USER_STORY".equals(cardType)) {
            saveAs = story.getStoryId();
        }

        if("TYPE_STORY_FEED".equals(cardType)) {
            saveAs = story.getMetadata().getTitle();
        }

        // The name is story~capture time~snap id.extension. For example, a public user story "abc"
        // with capture time "1500", snap "s1" and media type IMAGE gives abc~1500~s1.jpg inside
        // Saved Stories/abc. The folder and the file name are each checked by resolveInside, so a
        // title or id that resolves outside its folder throws.
        String fileName = String.format("%s~%s~%s.%s", saveAs, captureTime, id, extension);
        return resolveInside(getStoryDirectory(saveAs), fileName);
    }

}
