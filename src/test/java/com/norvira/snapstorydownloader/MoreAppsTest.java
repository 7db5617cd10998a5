/*
 * Exercises the apps screen in AppsActivity against the shared StubServer: the paged app list, its
 * errors, the detail page, the install and Google Play buttons, APK download, storage denial and
 * the update check started from the main screen. Most helpers re-lay out the window before reading
 * views. list and count use a 150-pixel window, so little of the list shows and scrolling reaches
 * its end. row uses 5000 pixels, so every row of a page is bound. install fakes an installed
 * package with a chosen version code, which decides the labels and buttons shown.
 */
package com.norvira.snapstorydownloader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;
import com.norvira.apps.sdk.activity.AppsActivity;
import com.norvira.snapstorydownloader.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import unnamed.AndroidApp;
import unnamed.AndroidAppFragment;
import unnamed.AppListAdapter;
import unnamed.PaginatedFragment;
import unnamed.ScreenshotAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreAppsTest extends AppTest {

    /**
     * The system property the app reads for its server address, and this app's own package name.
     */
    private static final String SERVER = "snapstorydownloader.server", OWN = "com.norvira.snapstorydownloader";
    /**
     * Set by start, or directly by a test, and read by every instance helper that finds views.
     */
    private AppsActivity activity;

    @Test
    public void appListShowsLabelsLoadsMoreAndRefreshes() {
        start();
        TextView label = row(0).findViewById(R.id.installedTextView);
        // With nothing faked as installed, the first app, which is this app itself, is labelled
        // Update available in red, while the second app's label is hidden.
        assertEquals("Update available", label.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.apps_sdk_red), label.getCurrentTextColor());
        assertEquals(View.GONE, row(1).findViewById(R.id.installedTextView).getVisibility());
        // Paging grows the list from 2 to 4 to 5 items; the last page holds just one.
        loadMore(4);
        loadMore(5);
        // Records the request count so the refresh can be shown to send exactly one request.
        int requests = server.requestCount("/api/v1/apps/android");
        list(150).scrollBy(0, 5000);
        // A condition that is already true makes waitUntil idle the main looper once and return.
        waitUntil(() -> true);
        // Scrolling past the end after the last page adds nothing; the request count checked after
        // the refresh shows this scroll sent none.
        assertEquals(5, count());
        ((PaginatedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // The refresh on the container's PaginatedFragment reloads from the first page, so the
        // list drops back to 2.
        waitUntil(() -> count() == 2);
        assertEquals(requests + 1, server.requestCount("/api/v1/apps/android"));
        assertEquals("Snap Story Downloader", text(row(0), R.id.nameTextView));
        // Gson reads this single-quoted JSON with unquoted keys leniently; only name, package and
        // icon_url are set.
        AndroidApp blank = new Gson().fromJson("{name:'Blank',package:'com.example.blank',icon_url:' '}", AndroidApp.class);
        ((AppListAdapter) list(150).getAdapter()).addItem(blank); // a blank icon URL leaves the icon empty
        assertEquals("Blank", text(row(2), R.id.nameTextView));
        // Opening the blank app's detail page must also cope with the blank icon and show its name
        // in the first row.
        button(blank);
        assertEquals("Blank", text(row(0), R.id.nameTextView));
    }

    @Test
    public void errorsShowInEmptyViewOrDialogWithRetry() throws Exception {
        String dead;
        // Opens and closes a socket on a free port, so the URL points at a local port with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort();
        }
        try {
            System.setProperty(SERVER, dead);
            activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
            TextView empty = page().findViewById(android.R.id.empty);
            waitUntil(() -> empty.getVisibility() == View.VISIBLE);
            // A failed first page shows its error in the empty view, which retries on tap.
            assertEquals("Something went wrong: Could not connect to the server.\nTap to retry.", empty.getText().toString());
            System.setProperty(SERVER, server.url());
            // The property is switched back before the tap, so the retry reaches the live server.
            empty.performClick();
            waitUntil(() -> count() == 2);
            assertEquals(View.GONE, empty.getVisibility());
            // A failure on a later page keeps the loaded items and reports through an Oops! dialog
            // instead.
            System.setProperty(SERVER, dead);
            list(150).scrollBy(0, 5000);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Oops!", dialog.getTitleView().getText().toString());
            assertEquals("Could not connect to the server.", dialog.getContentView().getText().toString());
            assertEquals(2, count());
            System.setProperty(SERVER, server.url());
            // Both buttons are tried with the server restored: negative here, then positive after
            // the next failure.
            dialog.getActionButton(DialogAction.NEGATIVE).performClick();
            loadMore(4); // the failed page again, not the one after it
            System.setProperty(SERVER, dead);
            list(150).scrollBy(0, 5000);
            // Waits for a new dialog object, since the earlier one stays the latest dialog until
            // another is shown.
            waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
            System.setProperty(SERVER, server.url());
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // No scroll follows the positive button, so the button alone brings in the failed page
            // and reaches 5.
            waitUntil(() -> count() == 5);
        } finally {
            System.setProperty(SERVER, server.url());
        }
    }

    @Test
    public void detailShowsAppAndScreenshotOpensPagerAtPosition() {
        // Fakes version 1 of the second app as installed, so its detail page offers an update.
        install("com.norvira.notes", 1);
        start();
        row(1).performClick();
        // Eight rows: name, button, screenshots, what's new, previous changes, description,
        // website and privacy policy.
        waitUntil(() -> list(5000).getAdapter().getItemCount() == 8);
        assertEquals("Norvira Notes", text(row(0), R.id.nameTextView));
        assertEquals("Update available", text(row(0), R.id.installedTextView));
        assertEquals("Install update", text(row(1), R.id.button));
        assertEquals("What's new in v2.0|New editor.", titled(3));
        // Earlier changelog entries show the version, then its text, with a blank line between
        // entries.
        assertEquals("Previous changes|v1.1\nTags.\n\nv1.2\nSearch in notes.", titled(4));
        assertEquals("Description|Quick notes with tags and search.", titled(5));
        row(6).findViewById(R.id.websiteLinearLayout).performClick();
        assertEquals("https://norvira.example/notes", shadowOf(activity).getNextStartedActivity().getDataString());
        row(7).findViewById(R.id.privacyPolicyTextView).performClick();
        assertEquals("https://norvira.example/privacy", shadowOf(activity).getNextStartedActivity().getDataString());

        RecyclerView shots = row(2).findViewById(R.id.recyclerview);
        ScreenshotAdapter adapter = (ScreenshotAdapter) shots.getAdapter();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(server.url() + "/media/shot1.png");
        urls.add(server.url() + "/media/shot2.png");
        // Tapping the second thumbnail must start AppsActivity in pager mode with every screenshot
        // URL and position 1.
        shots.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(urls, intent.getStringArrayListExtra("screenshots"));
        // Building AppsActivity from that intent checks the pager side: two pages, opened on the
        // second.
        ViewPager pager = Robolectric.buildActivity(AppsActivity.class, intent).setup().get().findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void installButtonFollowsInstalledStateAndGooglePlay() {
        // This app faked at version 2 reads Installed.
        install(OWN, 2);
        start();
        assertEquals("Installed", text(row(0), R.id.installedTextView));
        loadMore(4);
        AppListAdapter apps = (AppListAdapter) list(150).getAdapter();
        assertEquals("Open", button((AndroidApp) apps.getItem(0)).getText().toString());
        assertEquals("Install", button((AndroidApp) apps.getItem(2)).getText().toString());
        // Each button here is read from a freshly shown detail page for that app; the Google Play
        // one opens a market: URI for the package.
        TextView play = button((AndroidApp) apps.getItem(1));
        assertEquals("View on Google Play", play.getText().toString());
        play.performClick();
        assertEquals("market://details?id=com.norvira.notes", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void installDownloadsApkAndHandsItToPackageInstaller() {
        start();
        row(0).performClick();
        // Idles once so the detail page's rows are bound before the button is found.
        waitUntil(() -> true);
        row(1).findViewById(R.id.button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The download runs behind a progress dialog, which must be closed by the time the
        // installer intent has started.
        assertEquals("Downloading Snap Story Downloader…", progress.getContentView().getText().toString());
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes each intent it returns.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The whole body must land on disk under external storage: 24 * 1024 = 24576 bytes.
        File apk = new File(Environment.getExternalStorageDirectory(), "com.example.apps/Android Apps/Snap Story Downloader.apk");
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(Uri.fromFile(apk), started[0].getData());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals(24 * 1024, apk.length());
        assertFalse(progress.isShowing());
    }

    @Test
    public void deniedStoragePermissionShowsMessage() {
        // Only write permission is denied; read stays granted from the base class's setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        row(0).performClick();
        waitUntil(() -> true);
        row(1).findViewById(R.id.button).performClick();
        waitUntil(() -> true);
        // The download button starts Dexter's permission activity, which the test builds and
        // answers with a denial.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Storage permission is needed to download the app.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void updateFoundOnStartAndFromDrawerOpensApps() {
        // With nothing faked as installed, the update check at start finds a newer version and
        // shows a dialog that opens nothing until its positive button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update available", dialog.getTitleView().getText().toString());
        assertEquals("A new version of Snap Story Downloader is available.", dialog.getContentView().getText().toString());
        // startedApps drains the started-activity queue, so each call only sees activities started
        // since the one before.
        assertFalse(startedApps(main));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(startedApps(main));
        clickDrawer(main, "Check for update");
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Checking for update…", progress.getContentView().getText().toString());
        // The drawer check keeps a progress dialog up while waiting and closes it once
        // AppsActivity starts.
        assertTrue(progress.isShowing());
        waitUntil(() -> startedApps(main));
        assertFalse(progress.isShowing());
    }

    @Test
    public void noUpdateIsToldOnlyWhenAskedFromDrawer() {
        install(OWN, 2);
        // Runs AsyncTasks on the calling thread, so the update check at start completes during
        // setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        // With version 2 installed there is no newer version, so the check at start stays silent:
        // no dialog and no toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        clickDrawer(main, "Check for update");
        waitUntil(() -> true);
        // Asked from the drawer, the same result is reported by a toast.
        assertEquals("You have the latest version.", ShadowToast.getTextOfLatestToast());
        assertFalse(startedApps(main));
    }

    private static void install(String pkg, int versionCode) {
        PackageInfo info;
        try {
            // Starts from the existing PackageInfo when the package is already known, such as this
            // app, and otherwise builds a minimal one; only versionCode is then set.
            info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
        }
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void start() {
        activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        waitUntil(() -> count() == 2);
    }

    private View page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static View layout(Activity a, int height) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, height);
        return decor;
    }

    /** The shown page's list, laid out in a window of the given height. */
    private RecyclerView list(int height) {
        layout(activity, height);
        return page().findViewById(R.id.recyclerview);
    }

    private View row(int position) {
        // The 5000-pixel window binds every row of a page, so a holder exists for each position
        // asked for.
        return list(5000).findViewHolderForAdapterPosition(position).itemView;
    }

    private int count() {
        // Each call lays the list out again in the 150-pixel window before counting.
        return list(150).getAdapter().getItemCount();
    }

    private void loadMore(int expected) {
        list(150).scrollBy(0, 5000);
        waitUntil(() -> count() == expected);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String titled(int position) {
        return text(row(position), R.id.titleTextView) + "|" + text(row(position), R.id.contentTextView);
    }

    private TextView button(AndroidApp app) {
        // Shows the app's detail page in the container; row 1 of that page holds its action
        // button.
        activity.showFragment(AndroidAppFragment.newInstance(app));
        waitUntil(() -> true);
        return row(1).findViewById(R.id.button);
    }

    private static boolean startedApps(Activity a) {
        // Drains started intents until one names AppsActivity; any intent passed over on the way
        // is consumed.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AppsActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void clickDrawer(Activity a, String name) {
        // Finds the TextView with exactly this text and climbs to the nearest ancestor with a
        // click listener, which is the view clicked.
        View view = find(layout(a, 1920), name);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String name) {
        // Depth-first search returning the first TextView whose text equals name, or null.
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
