/*
 * Robolectric tests of the snap viewer. openViewer taps a row on the story screen built by the
 * StoryActivityTest helpers, then launches the SnapsActivity intent that the tap recorded. The
 * tests check paging, looping video, toggling the controls, saving a snap to disk, refusing a
 * folder-escaping story name and drawing an SVG snapcode. Saved Stories is emptied before each
 * test, so every save check starts from a missing folder. server, waitUntil and the file helpers
 * are shared with the other test classes.
 */
package com.norvira.snapstorydownloader;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.norvira.snapstorydownloader.activity.SnapsActivity;
import com.norvira.snapstorydownloader.activity.StoryActivity;
import com.squareup.picasso.Request;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import unnamed.FragmentTabsAdapter;
import unnamed.SnapcodeUrls;
import unnamed.Story;
import unnamed.SvgRequestHandler;

import static com.norvira.snapstorydownloader.StoryActivityTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SnapsActivityTest extends AppTest {

    @Before
    public void clearSavedStories() {
        // saved("") is the Saved Stories folder itself, and deleteQuietly does not throw when it
        // does not exist yet.
        FileUtils.deleteQuietly(saved(""));
    }

    /**
     * Robolectric records the activity started by the row click instead of launching it.
     * getNextStartedActivity takes that intent, and setup runs the viewer through create, start
     * and resume.
     */
    static SnapsActivity openViewer(String param, int snaps, int position) {
        StoryActivity story = openStory(param, snaps);
        row(story, list(story), position).performClick();
        return Robolectric.buildActivity(SnapsActivity.class, shadowOf(story).getNextStartedActivity()).setup().get();
    }

    /**
     * Gets the page view of the fragment that the pager's FragmentTabsAdapter returns for that
     * position.
     */
    static View page(SnapsActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((FragmentTabsAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void viewerOpensAtTappedSnapPlaysVideoLoopingAndTapTogglesControls() {
        // Row 1 of anna.berg is the mp4 snap, so the pager must open on page 1 and that page holds
        // the video view.
        SnapsActivity activity = openViewer("anna.berg", 3, 1);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ShadowVideoView video = shadowOf((VideoView) page(activity, 1).findViewById(R.id.texturevideoview));
        assertEquals(server.url() + "/media/clip.mp4", video.getVideoURIString());
        // Firing the error listener by hand stands for a failed playback, which must show a toast.
        video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Failed to load media", ShadowToast.getTextOfLatestToast());
        MediaPlayer player = new MediaPlayer();
        // The prepared callback must switch the player to looping and start playback.
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Jumping to page 0 without smooth scrolling must pause the video on the page that was
        // left.
        pager.setCurrentItem(0, false);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        View image = page(activity, 0);
        ImageView imageView = image.findViewById(R.id.imageview);
        waitForImage(imageView);
        View indicator = activity.findViewById(R.id.scrollingpagerindicatorContainer);
        View bottom = image.findViewById(R.id.bottomLinearLayout);
        // The first tap hides the page indicator and the bottom bar, and the second tap shows them
        // again.
        imageView.performClick();
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        imageView.performClick();
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void saveButtonWritesTheSnapAndSaysSaved() throws Exception {
        SnapsActivity activity = openViewer("anna.berg", 3, 0);
        page(activity, 0).findViewById(R.id.saveImageView).performClick();
        // Saving finishes off the main thread, so the test polls for the toast before reading the
        // file.
        waitUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(media("snap1.jpg"), FileUtils.readFileToByteArray(saved("anna.berg/anna.berg~1717000000~anna_berg_1.jpg")));
    }

    @Test
    public void saveRejectsAStoryNameThatLeavesItsFolder() {
        // Gson reads this single-quoted JSON leniently. A story-feed type makes the title
        // "../../Escaped" the folder name.
        Story story = new Gson().fromJson("{id:'x',metadata:{storyType:'TYPE_STORY_FEED',title:'../../Escaped'},snaps:[{id:'s1',"
                + "captureTimeSecs:'1717000000',media:{type:'IMAGE',mediaUrl:'" + server.url() + "/media/snap1.jpg'}}]}", Story.class);
        // createIntent opens the viewer straight from a Story, without a story screen.
        SnapsActivity activity = Robolectric.buildActivity(SnapsActivity.class,
                SnapsActivity.createIntent(RuntimeEnvironment.getApplication(), story, 0)).setup().get();
        page(activity, 0).findViewById(R.id.saveImageView).performClick();
        waitUntil(() -> dialogTitled("Oops!"));
        assertEquals("Invalid file name: ../../Escaped", dialog().getContentView().getText().toString());
        // Saved Stories/../../Escaped would resolve to the parent of the storage directory, so
        // that is where the test looks for a stray folder.
        assertFalse(new File(saved("").getParentFile().getParentFile(), "Escaped").exists());
    }

    @Test
    public void snapcodeRequestFetchesTheSvgAndDrawsItAtItsSize() throws Exception {
        // Counting fetches first means the check below proves exactly one new request, whatever
        // earlier tests sent to the shared server.
        int fetches = server.requestCount("/web/deeplink/snapcode");
        Request request = new Request.Builder(Uri.parse(SvgRequestHandler.svgUri(SnapcodeUrls.buildSnapcodeUrl("anna.berg")))).build();
        SvgRequestHandler handler = new SvgRequestHandler();
        assertTrue(handler.canHandleRequest(request));
        // A network policy of 0 sets no cache flags. The bitmap must come out at 320 by 320.
        Bitmap bitmap = handler.load(request, 0).getBitmap();
        assertEquals(320, bitmap.getWidth());
        assertEquals(320, bitmap.getHeight());
        assertEquals(fetches + 1, server.requestCount("/web/deeplink/snapcode"));
    }

}
