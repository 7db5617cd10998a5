/*
 * Drives the main screen, the search screen and the drawer under Robolectric against the shared
 * StubServer. Results are read from adapter items, views, started intents, shown dialogs and the
 * shadow log. Most tests begin with start, which waits until a first page of six story cards has
 * arrived. Helpers then lay the window out at 1080x1920, find rows by adapter position and flatten
 * view trees into bracketed text. Failures come from pointing the server system property at a
 * closed local port; it is restored in finally blocks because a system property outlives the test.
 */
package com.norvira.snapstorydownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.DexterActivity;
import com.norvira.apps.sdk.activity.AppsActivity;
import com.norvira.snapstorydownloader.activity.MainActivity;
import com.norvira.snapstorydownloader.activity.SearchActivity;
import com.norvira.snapstorydownloader.activity.StoryActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.StoryCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Story titles of the first and second pages in the order the server sends them, compared with
     * List.toString output, so the brackets and the comma spacing must match exactly.
     */
    private static final String PAGE1 = "[City Lights, Anna Berg, Beach Day, Marco Rossi, Winter Market, Lena K]";
    private static final String PAGE2 = "[Concert Night, Tomas Novak, Morning Run, Yuki Tanaka, Sam Okafor, Priya Dev]";

    @Test
    public void startShowsToolbarDrawerTabsAndBanner() {
        MainActivity a = start();
        assertEquals("Snap Story Downloader", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        BottomBar bar = a.findViewById(R.id.bottombar);
        // texts wraps each TextView's text in brackets and joins them in view order, so the two
        // tabs read as two bracketed labels.
        assertEquals("[Popular][Favourites]", texts(bar));
        assertEquals(R.id.tab_popular, bar.getCurrentTabId());
        assertTrue(((LinearLayout) a.findViewById(R.id.bannerLinearLayout)).getChildAt(0) instanceof AdView);
        assertTrue(logged("MobileAds", "initialize ca-app-pub-") && logged("AdView", "loadAd ca-app-pub-"));
        // Empty TextViews in the drawer flatten to [] and are stripped out, leaving only the
        // labelled rows in order.
        assertEquals("[Snap Story Downloader][Developed by Norvira][Rate on Google Play][More apps][Forums][Change log]"
                + "[Check for update][About][Privacy policy][Terms and conditions]", texts(drawerList(a)).replace("[]", ""));
    }

    @Test
    public void popularCardsOpenStoriesByUsernameOrId() {
        MainActivity a = start();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals(PAGE1, titles(list, 0, 6).toString());
        assertEquals("[City Lights]", texts(row(list, 0).findViewById(R.id.titleTextView)));
        row(list, 0).performClick();
        // The first card opens its story by an id and the second by a username; both values travel
        // under the same param extra.
        assertEquals("d1f3a9c07b2e", shadowOf(a).getNextStartedActivity().getStringExtra("param"));
        assertEquals("[Anna Berg]", texts(row(list, 1).findViewById(R.id.titleTextView)));
        row(list, 1).performClick();
        Intent story = shadowOf(a).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("anna.berg", story.getStringExtra("param"));
    }

    /**
     * Runs with a 320dp-high screen, the window in which this test's scroll steps are made.
     */
    @Test
    @Config(qualifiers = "h320dp")
    public void pagesAppendUntilEmptyAndRefreshRestarts() throws Exception {
        MainActivity a = start();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals(6, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);
        Thread.sleep(500); // the second page's answer waits, unhandled, while the refresh starts
        // The refresh must win over the pending second page: refresh itself asserts the list is
        // back to exactly the first page.
        refresh(a);
        // 12 = 6 + 6: the next page is appended once after the first, and the answer dropped by
        // the refresh adds nothing.
        scrollToEnd(list, 12);
        assertEquals(PAGE1 + PAGE2, titles(list, 0, 6).toString() + titles(list, 6, 12));
        refresh(a);
        scrollToEnd(list, 12);
        scrollToEnd(list, 12); // the empty third page
        // Scrolling away and back gives the list another chance to ask for a page; after the empty
        // page, none comes.
        list.scrollBy(0, -10000);
        list.scrollBy(0, 10000);
        assertEquals(12, list.getAdapter().getItemCount()); // no loading row: paging has ended
        // A refresh after paging ended must turn paging back on, so the second page loads again.
        refresh(a);
        scrollToEnd(list, 12);
        assertEquals(PAGE1 + PAGE2, titles(list, 0, 6).toString() + titles(list, 6, 12));
    }

    @Test
    public void failedPageShowsOneErrorRowThatRetries() throws Exception {
        RecyclerView list;
        String url = server.url();
        // Every request now fails to connect; the live URL was saved first so finally can restore
        // it.
        System.setProperty("snapstorydownloader.server", deadUrl());
        try {
            list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerview);
            // A single item means the failed page produced one error row and no cards.
            waitUntil(() -> list.getAdapter().getItemCount() == 1);
            // Tapping the error row retries: the list empties while the request runs, then the
            // retry fails again and the error row returns.
            row(list, 0).performClick();
            assertEquals(0, list.getAdapter().getItemCount());
            waitUntil(() -> list.getAdapter().getItemCount() == 1);
        } finally {
            System.setProperty("snapstorydownloader.server", url);
        }
        // By now the property points back at the live server, so the tap on this row further down
        // loads real cards.
        TextView error = (TextView) row(list, 0);
        // A long press opens the full error in a dialog; its text must mention the loopback host,
        // showing that it comes from the failed connection.
        assertTrue(error.performLongClick());
        MaterialDialog dialog = dialog("Error message");
        String message = dialog.getContentView().getText().toString();
        assertTrue(message, message.contains("127.0.0.1"));
        // The row embeds the same message as the dialog, followed by the retry hint.
        assertEquals("An error occurred: " + message + "\nTap to retry.", error.getText().toString());
        error.performClick();
        waitUntil(() -> list.getAdapter().getItemCount() >= 6);
        assertEquals(PAGE1, titles(list, 0, 6).toString());
    }

    @Test
    public void deniedStorageShowsRetryAndSettings() {
        // Denied before launch, so MainActivity's permission request starts Dexter's activity,
        // which deny answers with a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        deny(a);
        // The positive button asks again, so a second request has to be refused; the negative
        // button then opens this app's page in the system settings.
        dialog("Storage permissions").getActionButton(DialogAction.POSITIVE).performClick();
        deny(a);
        dialog("Storage permissions").getActionButton(DialogAction.NEGATIVE).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.norvira.snapstorydownloader", settings.getDataString());
    }

    @Test
    public void searchShowsUsersAndStoriesAndErrors() throws Exception {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_search);
        // The search menu item only starts SearchActivity, so the test builds that activity from
        // the started intent in order to drive it.
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The query "o" yields a Users header, three users, a Stories header and two stories:
        // seven entries; non-card items are compared through String.valueOf.
        search(a, "o");
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("[Users, Marco Rossi, Tomas Novak, Sam Okafor, Stories, Concert Night, Morning Run]", titles(list, 0, 7).toString());
        assertTrue(logged("Answers", "search query=o"));
        // Position 2 is the second user, and clicking it starts the story screen with that user's
        // username as param.
        row(list, 2).performClick();
        assertEquals("tomas88", shadowOf(a).getNextStartedActivity().getStringExtra("param"));
        // An empty query clears every result and shows the empty view.
        search(a, "");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(android.R.id.empty).getVisibility());
        String url = server.url();
        System.setProperty("snapstorydownloader.server", deadUrl());
        try {
            // A failed search reports through an Oops! dialog instead of a list row.
            search(a, "anna");
            assertTrue(dialog("Oops!").getContentView().getText().toString().contains("127.0.0.1"));
        } finally {
            System.setProperty("snapstorydownloader.server", url);
        }
    }

    @Test
    public void drawerOpensLinksAppsUpdateAndInfo() {
        MainActivity a = start();
        // Each drawer label is paired with the URL its ACTION_VIEW intent must carry.
        String[][] links = {{"Rate on Google Play", "https://play.google.com/store/apps/details?id=com.norvira.snapstorydownloader"},
                {"Forums", "https://apps.example/snapstorydownloader/forums"},
                {"Change log", "https://apps.example/snapstorydownloader/changelog"},
                {"Privacy policy", "https://apps.example/snapstorydownloader/privacy-policy"},
                {"Terms and conditions", "https://apps.example/snapstorydownloader/terms-and-conditions"}};
        for (int i = 0; i < links.length; i++) {
            Intent link = clickDrawer(a, links[i][0]);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(links[i][1], link.getDataString());
            // Only the first three links (i from 0 to 2) must appear in the Answers log as Link
            // Click events; the privacy policy and terms links are not checked there.
            assertTrue(i > 2 || logged("Answers", "custom Link Click {url=" + links[i][1] + "}"));
        }
        assertEquals(AppsActivity.class.getName(), clickDrawer(a, "More apps").getComponent().getClassName());
        // Check for update starts nothing at once: it shows a checking dialog, and only later
        // starts AppsActivity.
        assertNull(clickDrawer(a, "Check for update"));
        assertEquals(a.getString(R.string.apps_sdk_info_checking_for_update), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(AppsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        clickDrawer(a, "About");
        // About formats the package's version name into the about text.
        assertEquals("Version 1.0", dialog("Snap Story Downloader").getContentView().getText().toString());
    }

    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Requires a StoryCard in the last position, so a trailing loading row does not count as a
        // finished page.
        waitUntil(() -> list.getAdapter().getItemCount() >= 6 && item(list, list.getAdapter().getItemCount() - 1) instanceof StoryCard);
        return a;
    }

    private static Object item(RecyclerView list, int position) {
        // Reads the adapter's data rather than views, so positions that are off screen can be
        // checked too.
        return ((BaseListAdapter) list.getAdapter()).getItem(position);
    }

    /** Scrolls to the end and waits until the list holds count cards and no loading row. */
    private static void scrollToEnd(RecyclerView list, int count) {
        list.scrollBy(0, 10000);
        waitUntil(() -> list.getAdapter().getItemCount() == count && item(list, count - 1) instanceof StoryCard);
    }

    /** Pull to refresh from the top: the SwipeRefreshLayout's listener (its animation never ends here). */
    private static void refresh(MainActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        list.scrollBy(0, -10000);
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field and onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swiperefreshlayout))).onRefresh();
        // Exactly six items with a card at index 5 shows the list was reset to the first page, not
        // appended to.
        waitUntil(() -> list.getAdapter().getItemCount() == 6 && item(list, 5) instanceof StoryCard);
        assertEquals(PAGE1, titles(list, 0, 6).toString());
    }

    private static void deny(Activity a) {
        // Each refusal first expects the app to have started Dexter's permission activity.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
        // Refuses both storage permissions as a user would.
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Then idles the main looper so the app's denial callback and its dialog run before the
        // test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(SearchActivity a, String query) {
        EditText input = a.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        input.setText(query);
        // Submits the typed query with a single Enter key-down after the text is set.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static Intent clickDrawer(MainActivity a, String name) {
        RecyclerView drawer = drawerList(a);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // Matches on a prefix of the row's flattened text, since the row's text may go on
            // after its label.
            if (texts(drawer.getChildAt(i)).startsWith("[" + name + "]")) {
                drawer.getChildAt(i).performClick();
                // Returns the intent the click started, or null when it started none, as with
                // Check for update.
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError(name);
    }

    private static RecyclerView drawerList(Activity a) {
        // Lays out the window first so the drawer list has child rows to read.
        layout(a);
        return a.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
    }

    private static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        // Exact 1080x1920 pixel specs give the window a fixed frame, whatever screen the test is
        // configured with.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // This returns null for a position without a bound holder; requesting and forcing a layout
        // binds it, after which the holder is expected to exist.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.requestLayout();
            layout((Activity) list.getContext());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    private static List<String> titles(RecyclerView list, int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Object item = item(list, i);
            // Story cards are named by title; other items, such as error or header rows, by
            // String.valueOf.
            titles.add(item instanceof StoryCard ? ((StoryCard) item).getStoryTitle() : String.valueOf(item));
        }
        return titles;
    }

    /**
     * Flattens a view tree depth-first into bracketed TextView texts, e.g. two tabs give
     * [Popular][Favourites]; views that are neither TextView nor ViewGroup add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + "]";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static boolean logged(String tag, String message) {
        // True when any message logged under the tag starts with the given prefix.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(message));
    }

    private static MaterialDialog dialog(String title) {
        // A one-element array lets the lambda store the match, since a lambda cannot assign a
        // local variable.
        MaterialDialog[] found = new MaterialDialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a showing MaterialDialog with exactly this title counts; when several
                // match, the last in shown order is kept.
                if (d.isShowing() && d instanceof MaterialDialog && title.equals(((MaterialDialog) d).getTitleView().getText().toString())) {
                    found[0] = (MaterialDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String deadUrl() throws Exception {
        // Binding port 0 gets a free port from the OS, and the socket closes on return, so the URL
        // names a local port with normally nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

}
