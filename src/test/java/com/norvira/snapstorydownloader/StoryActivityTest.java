/*
 * Robolectric tests of the story screen, the favourites tab and the download-all flow. Also holds
 * the static helpers that SnapsActivityTest imports. openStory starts a StoryActivity for a
 * username or story id and waits until the rows arrive. row forces a layout so a RecyclerView row
 * can be clicked or read. The dialog helpers read the most recent MaterialDialog, and favourites
 * reopens the database to check what was really stored. Saved Stories is deleted before each test.
 */
package com.norvira.snapstorydownloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvira.snapstorydownloader.activity.MainActivity;
import com.norvira.snapstorydownloader.activity.StoryActivity;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.AdUnitIds;
import unnamed.AppDatabase;
import unnamed.FavouriteUser;
import unnamed.FavouriteUserDao;
import unnamed.FavouriteUsersFragment;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoryActivityTest extends AppTest {

    @Before
    public void clearSavedStories() {
        FileUtils.deleteQuietly(saved(""));
    }

    /**
     * The folder sits under the app's storage directory. An empty path names the Saved Stories
     * folder itself.
     */
    static File saved(String path) {
        return new File(AdUnitIds.STORAGE_DIRECTORY.getValue(), "Saved Stories/" + path);
    }

    /**
     * Returns the bytes the stub server serves for a media name, so downloaded files can be
     * compared byte for byte.
     */
    static byte[] media(String name) throws Exception {
        return IOUtils.toByteArray(StubServer.class.getResourceAsStream("/stubserver/media/" + name));
    }

    /**
     * With snaps equal to 0 the wait can end before the fetch has finished. The unknown-story test
     * therefore waits for its dialog separately.
     */
    static StoryActivity openStory(String param, int snaps) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class).putExtra("param", param);
        StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
        waitUntil(() -> list(activity).getAdapter().getItemCount() == snaps);
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    /**
     * Lays the window out at 720×1280 so the RecyclerView binds holders. The position must be a
     * row that fits on that screen, or the holder is null and itemView throws.
     */
    static View row(Activity activity, RecyclerView list, int position) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        // Runs the pre-draw listeners the views registered, as a real frame would before drawing.
        decor.getViewTreeObserver().dispatchOnPreDraw();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picasso delivers in timed batches, so the clock moves on while waiting. */
    static void waitForImage(ImageView view) {
        // Each poll moves the main looper clock on by 100 ms. Any drawable other than a
        // BitmapDrawable keeps the wait going.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() instanceof BitmapDrawable;
        });
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no dialog has been shown yet. dialogTitled checks for that, so it can be
     * polled safely.
     */
    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
    }

    static boolean dialogTitled(String title) {
        return dialog() != null && title.equals(dialog().getTitleView().getText().toString());
    }

    /** The favourites as a fresh FavouriteUserDao (over a reopened database) reads them back. */
    static String favourites() throws Exception {
        // Clearing the static instance fields makes getInstance build a new database and DAO. What
        // is read back therefore comes from storage, not from a cached object. The result has the
        // form "username=title;" per entry, in the order getAll returns, and is "" when there are
        // none.
        for (Class<?> type : new Class<?>[]{AppDatabase.class, FavouriteUserDao.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        StringBuilder all = new StringBuilder();
        for (FavouriteUser user : FavouriteUserDao.getInstance().getAll()) {
            all.append(user.getUsername()).append('=').append(user.getTitle()).append(';');
        }
        return all.toString();
    }

    /**
     * Confirms the "Are you sure?" dialog. The latest dialog after this is the progress dialog the
     * download shows.
     */
    static void downloadAll(StoryActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_download_all);
        assertEquals("Are you sure?", dialog().getTitleView().getText().toString());
        press(DialogAction.POSITIVE);
    }

    @Test
    public void storyScreenShowsSnapsWithTimeAndThumbnailAndRefreshes() {
        StoryActivity activity = openStory("d1f3a9c07b2e", 3);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("City Lights", toolbar.getTitle());
        assertEquals("Our Story", toolbar.getSubtitle());
        View video = row(activity, list(activity), 1);
        // Row 1 is the video snap captured at 1717002300 s. Its time text must match the relative
        // span from 1717002300000 ms to now.
        assertEquals(DateUtils.getRelativeTimeSpanString(1717002300000L, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS)
                .toString(), text(video, R.id.timeTextView));
        assertEquals(View.VISIBLE, video.findViewById(R.id.playImageView).getVisibility());
        assertEquals(View.GONE, row(activity, list(activity), 0).findViewById(R.id.playImageView).getVisibility());
        ImageView thumbnail = video.findViewById(R.id.thumbnailImageView);
        waitForImage(thumbnail);

        int fetches = server.requestCount("/v1/fetch/d1f3a9c07b2e");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperefreshlayout);
        // No swipe gesture runs here, so the spinner is set and onRefresh called directly. The
        // test waits for the activity to clear the spinner.
        refresh.setRefreshing(true);
        activity.onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(fetches + 1, server.requestCount("/v1/fetch/d1f3a9c07b2e"));
        // Still 3 rows after the refetch, so refreshed snaps replace the old ones instead of being
        // added to them.
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void storyWithoutParamClosesAndUnknownStoryShowsDialog() {
        // With no param extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(StoryActivity.class).setup().get().isFinishing());
        openStory("no.such.user", 0);
        waitUntil(() -> dialogTitled("Oops!"));
        assertEquals("Not Found", dialog().getContentView().getText().toString());
    }

    @Test
    public void storyMenuUpdatesAddsAndRemovesFavourite() throws Exception {
        // The stale title must be replaced by the fetched "Anna Berg" when the story opens.
        FavouriteUserDao.getInstance().save(new FavouriteUser().setUsername("anna.berg").setTitle("Old name"));
        StoryActivity activity = openStory("anna.berg", 3);
        assertEquals("anna.berg=Anna Berg;", favourites());
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add_to_favourites);
        assertTrue(item.isVisible());
        assertEquals("Remove from favourites", item.getTitle());

        // The same menu item toggles: the first click removes the favourite, the second adds it
        // back, and the title flips each time.
        shadowOf(activity).clickMenuItem(R.id.action_add_to_favourites);
        assertEquals("", favourites());
        assertEquals("Add to favourites", item.getTitle());

        shadowOf(activity).clickMenuItem(R.id.action_add_to_favourites);
        assertEquals("anna.berg=Anna Berg;", favourites());
        assertEquals("Remove from favourites", item.getTitle());
    }

    @Test
    public void favouritesTabListsOpensAndRemovesFavourites() throws Exception {
        // Anna Berg is saved second but must appear in the first row.
        for (String name : new String[]{"marco_rossi=Marco Rossi", "anna.berg=Anna Berg", "lena.k=Lena K"}) {
            String[] parts = name.split("=");
            FavouriteUserDao.getInstance().save(new FavouriteUser().setUsername(parts[0]).setTitle(parts[1]));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_favourites).performClick();
        View tab = null;
        // tab ends up as the view of the last FavouriteUsersFragment found. It stays null if there
        // is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof FavouriteUsersFragment ? fragment.getView() : tab;
        }
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        View first = row(activity, list, 0);
        assertEquals("Anna Berg", text(first, R.id.titleTextView));
        assertEquals("anna.berg", text(first, R.id.usernameTextView));
        ImageView snapcode = first.findViewById(R.id.snapcodeImageView);
        waitForImage(snapcode);

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("anna.berg", next.getStringExtra("param"));

        // A long click asks to remove the favourite, with the user's title as the dialog title.
        first.performLongClick();
        assertEquals("Anna Berg", dialog().getTitleView().getText().toString());
        press(DialogAction.POSITIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("lena.k=Lena K;marco_rossi=Marco Rossi;", favourites());

        shadowOf(activity).clickMenuItem(R.id.action_remove_all_favourites);
        press(DialogAction.POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(android.R.id.empty).getVisibility());
        assertEquals("", favourites());
    }

    @Test
    public void downloadAllSavesEverySnapAndHandsItToTheMediaScanner() throws Exception {
        StoryActivity activity = openStory("anna.berg", 3);
        downloadAll(activity);
        // Taken right after confirming, before toasts or other dialogs become the latest.
        MaterialDialog progress = dialog();
        waitUntil(() -> "All snaps downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(progress).hasBeenDismissed());
        assertEquals(3, progress.getCurrentProgress());
        assertEquals(3, progress.getMaxProgress());
        String[] names = {"anna.berg~1717000000~anna_berg_1.jpg", "anna.berg~1717000600~anna_berg_2.mp4",
                "anna.berg~1717001200~anna_berg_3.jpg"};
        // File.list has no set order, so the names are sorted before comparing.
        String[] files = saved("anna.berg").list();
        Arrays.sort(files);
        assertArrayEquals(names, files);
        // Only the video is compared byte for byte here. SnapsActivityTest covers an image.
        assertArrayEquals(media("clip.mp4"), FileUtils.readFileToByteArray(saved("anna.berg/" + names[1])));
        HashSet<String> paths = new HashSet<>();
        for (String name : names) {
            paths.add(saved("anna.berg/" + name).getPath());
        }
        // Every saved file must reach the media scanner, with both MIME types.
        assertEquals(paths, ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(new HashSet<>(Arrays.asList("image/jpeg", "video/mp4")), ShadowMediaScannerConnection.getSavedMimeTypes());
    }

    @Test
    public void failingSnapIsCountedAndStoryFeedSnapsAreNamedByTitle() {
        StoryActivity activity = openStory("d1f3a9c07b2e", 3);
        // A directory sitting at snap 2's target path makes writing that file fail. The snap is
        // counted as failed while the other two still download.
        assertTrue(saved("City Lights/City Lights~1717002300~d1f3a9c07b2e_2.mp4").mkdirs());
        downloadAll(activity);
        waitUntil(() -> dialogTitled("Information"));
        assertEquals("Skipped: 0\nFailed: 1\nDownloaded: 2", dialog().getContentView().getText().toString());
        // Story-feed files use the title "City Lights" for both the folder and the name prefix.
        assertTrue(saved("City Lights/City Lights~1717002000~d1f3a9c07b2e_1.jpg").isFile());
        assertTrue(saved("City Lights/City Lights~1717002600~d1f3a9c07b2e_3.jpg").isFile());
    }

    @Test
    public void cancelLeavesTheRemainingSnapsSkipped() {
        StoryActivity activity = openStory("marco_rossi", 2);
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask runnables are collected instead of run. The download can then be cancelled
        // before it starts and only run afterwards.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        downloadAll(activity);
        press(DialogAction.NEGATIVE);
        tasks.get(0).run();
        waitUntil(() -> dialogTitled("Information"));
        // Cancelling before the task runs leaves both snaps skipped, and no folder is created.
        assertEquals("Skipped: 2\nFailed: 0\nDownloaded: 0", dialog().getContentView().getText().toString());
        assertFalse(saved("marco_rossi").exists());
    }

}
