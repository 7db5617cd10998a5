/*
 * Main screen with a navigation drawer, two tab pages and a storage permission check. onCreate
 * binds the toolbar, pager and bottom bar before setupDrawer and setupTabs use them, then requests
 * storage access. Drawer entries either open a screen or external link, or hand off to AppLinks
 * helpers. The bottom bar switches the pager page and invalidates the menu, and
 * onCreateOptionsMenu then reads the bar's current tab to show search on the popular tab or
 * remove-all on the favourites tab.
 */
package com.norvira.snapstorydownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.norvira.apps.sdk.activity.AppsActivity;
import com.norvira.snapstorydownloader.R;
import com.norvira.snapstorydownloader.ui.ViewPager;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdUnitIds;
import unnamed.AppLinks;
import unnamed.BaseStoryActivity;
import unnamed.CardsFragment;
import unnamed.FavouriteUsersFragment;
import unnamed.FragmentTabsAdapter;
import unnamed.LinkClickEvent;

public class MainActivity extends BaseStoryActivity {

    private Toolbar toolbar;
    private BottomBar bottomBar;
    private ViewPager viewPager;
    private FragmentTabsAdapter pagerAdapter;
    private FavouriteUsersFragment favouritesFragment;
    private AccountHeader accountHeader;
    private Drawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must precede the lookups below. These fields must be set before
        // setupDrawer passes the toolbar to the drawer and setupTabs configures the pager and
        // bottom bar.
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomBar = (BottomBar) findViewById(R.id.bottombar);

        setSupportActionBar(toolbar);
        setupDrawer();
        setupTabs();
        // The request runs on every creation of the activity; its result arrives later in
        // handlePermissionResult.
        requestStoragePermissions();

        // AppLinks.init runs after the drawer is built, but the drawer listeners that call other
        // AppLinks methods can only run on a later click.
        AppLinks.init(context);
        loadBannerAd();

    }

    private void setupDrawer() {

        // One divider instance is added twice to the list below: once after the rating entry and
        // once before the about entry.
        DividerDrawerItem dividerItem = new DividerDrawerItem().withSelectable(false);

        // Every entry here is non-selectable, so a tap runs its click listener without making it
        // the drawer's selected item.
        PrimaryDrawerItem moreApps = new PrimaryDrawerItem()
            .withName(R.string.more_apps_by_liam)
            .withIcon(R.drawable.apps)
            .withSelectable(false);

        PrimaryDrawerItem rateOnGooglePlay = new PrimaryDrawerItem()
            .withName(R.string.rate_on_google_play)
            .withIcon(R.drawable.star)
            .withSelectable(false);

        PrimaryDrawerItem forums = new PrimaryDrawerItem()
            .withName(R.string.forums)
            .withIcon(R.drawable.forum)
            .withSelectable(false);

        PrimaryDrawerItem changeLog = new PrimaryDrawerItem()
            .withName(R.string.change_log)
            .withIcon(R.drawable.format_list_bulleted_type)
            .withSelectable(false);

        PrimaryDrawerItem checkForUpdate = new PrimaryDrawerItem()
            .withName(R.string.check_for_update)
            .withIcon(R.drawable.update)
            .withSelectable(false);

        PrimaryDrawerItem about = new PrimaryDrawerItem()
            .withName(R.string.about)
            .withIcon(R.drawable.information)
            .withSelectable(false);

        PrimaryDrawerItem privacyPolicy = new PrimaryDrawerItem()
            .withName(R.string.privacy_policy)
            .withSelectable(false);

        PrimaryDrawerItem termsAndConditions = new PrimaryDrawerItem()
            .withName(R.string.terms_and_conditions)
            .withSelectable(false);

        // Each listener reads the drawer field, which is assigned only when build() runs further
        // down; this works because a click can only come after the drawer exists. Each listener
        // closes the drawer first and returns true to report the click as consumed.
        moreApps.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem element) {
                drawer.closeDrawer();
                startActivity(new Intent(context, AppsActivity.class));
                return true;
            }
        });

        rateOnGooglePlay.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem element) {
                drawer.closeDrawer();
                // The rating, forums and changelog entries open their URL with an ACTION_VIEW
                // intent, then send a LinkClickEvent carrying the same URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdUnitIds.GOOGLEPLAY_STORE_LINK.getValue())));
                new LinkClickEvent().setUrl(AdUnitIds.GOOGLEPLAY_STORE_LINK.getValue()).send();
                return true;
            }
        });

        forums.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem element) {
                drawer.closeDrawer();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdUnitIds.ROUTING_FORUMS.getValue())));
                new LinkClickEvent().setUrl(AdUnitIds.ROUTING_FORUMS.getValue()).send();
                return true;
            }
        });

        changeLog.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem element) {
                drawer.closeDrawer();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdUnitIds.ROUTING_CHANGELOG.getValue())));
                new LinkClickEvent().setUrl(AdUnitIds.ROUTING_CHANGELOG.getValue()).send();
                return true;
            }
        });

        checkForUpdate.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem element) {
                drawer.closeDrawer();
                // The update, about, privacy and terms entries delegate to AppLinks with the
                // activity context instead of starting an intent here.
                AppLinks.checkForUpdate(context);
                return true;
            }
        });

        about.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem element) {
                drawer.closeDrawer();
                AppLinks.showAbout(context);
                return true;
            }
        });

        privacyPolicy.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem element) {
                drawer.closeDrawer();
                AppLinks.showPrivacyPolicy(context);
                return true;
            }
        });

        termsAndConditions.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem element) {
                drawer.closeDrawer();
                AppLinks.showTermsAndConditions(context);
                return true;
            }
        });

        // init account header
        accountHeader = new AccountHeaderBuilder()
            .withActivity(this)
            .withHeaderBackground(R.drawable.background_navigation)
            .withSelectionListEnabled(false)
            .build();

        // init default drawer links
        List<IDrawerItem> drawerItems = new ArrayList<>();
        // Drawer order: rating, divider, more apps, forums, changelog, update check, divider,
        // about, privacy, terms. The list is turned into an array for DrawerBuilder, together with
        // the header built above, which must exist before the drawer.
        drawerItems.add(rateOnGooglePlay);
        drawerItems.add(dividerItem);
        drawerItems.add(moreApps);
        drawerItems.add(forums);
        drawerItems.add(changeLog);
        drawerItems.add(checkForUpdate);
        drawerItems.add(dividerItem);
        drawerItems.add(about);
        drawerItems.add(privacyPolicy);
        drawerItems.add(termsAndConditions);

        // build drawer
        drawer = new DrawerBuilder()
            .withActivity(this)
            .withToolbar(toolbar)
            .withAccountHeader(accountHeader)
            .withTranslucentStatusBar(true)
            .addDrawerItems(drawerItems.toArray(new IDrawerItem[drawerItems.size()]))
            .withSelectedItem(-1)
            .build();

        // init profile header
        ProfileDrawerItem profileDrawerItem = new ProfileDrawerItem()
            .withEnabled(true)
            .withName(R.string.app_name)
            .withEmail(R.string.developed_by_liam)
            .withIcon(R.mipmap.ic_launcher_round);
        // The profile is added to the same header instance after the drawer has been built. It
        // shows the app name, a developer line and the round launcher icon.
        accountHeader.addProfiles(profileDrawerItem);

    }

    private void setupTabs() {

        // create tab fragments
        favouritesFragment = new FavouriteUsersFragment();
        // Page indices follow this list: 0 is CardsFragment and 1 is favouritesFragment. The tab
        // listener's setCurrentItem calls rely on that order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CardsFragment());
        // The favourites fragment is kept in a field so the remove-all menu action reaches this
        // same instance.
        fragments.add(favouritesFragment);

        // pager adapter for tab fragments
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Page changes are driven from the bottom bar listener below, always with smooth scrolling
        // off.
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(0, false);
        // The limit of 3 is larger than the two pages, so ViewPager keeps both fragments alive
        // while the other one is shown.
        viewPager.setOffscreenPageLimit(3);

        // setup bottom bar
        bottomBar.setDefaultTabPosition(0);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // Tab ids map to page indices: favourites to 1 and popular to 0. Any other id
                // leaves the page unchanged but still refreshes the menu.
                switch(tabId) {
                    case R.id.tab_favourites: {
                        viewPager.setCurrentItem(1, false);
                        break;
                    }
                    case R.id.tab_popular: {
                        viewPager.setCurrentItem(0, false);
                        break;
                    }
                }
                // Invalidating the menu makes onCreateOptionsMenu run again, so the visible
                // actions switch to match the new tab.
                invalidateOptionsMenu();
            }
        });

    }

    private void requestStoragePermissions() {
        // Both storage permissions are requested together. No rationale of its own is shown,
        // because the token continues straight to the system request. The report is reduced to
        // whether every permission was granted.
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                handlePermissionResult(multiplePermissionsReport.areAllPermissionsGranted());
            }
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * When all permissions are granted nothing happens. Otherwise a dialog that cannot be
     * cancelled offers a retry or the settings screen.
     */
    private void handlePermissionResult(boolean allPermissionsGranted) {

        // if not all permissions have been granted
        if(!allPermissionsGranted) {

            // show a dialog with buttons to retry, or to go to settings to change permissions manually
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.storage_permissions);
            builder.content(R.string.storage_permissions_required);
            builder.cancelable(false);
            builder.positiveText(R.string.retry);
            builder.negativeText(R.string.settings);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Retry runs the whole request again, so a further denial brings this dialog
                    // back.
                    requestStoragePermissions();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Opens this app's details page in the system settings, addressed by its
                    // package name, where the user can grant the permissions by hand.
                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
            showDialog(builder.build());

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem removeAll = menu.findItem(R.id.action_remove_all_favourites);
        // The current tab id comes from the bottom bar, whose listener invalidates the menu on
        // each change. An id matching neither case leaves both items at the visibility set in the
        // menu resource.
        switch(bottomBar.getCurrentTabId()) {
            case R.id.tab_popular: {
                search.setVisible(true);
                removeAll.setVisible(false);
                break;
            }
            case R.id.tab_favourites: {
                search.setVisible(false);
                removeAll.setVisible(true);
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_search: {
                startActivity(new Intent(context, SearchActivity.class));
                break;
            }
            case R.id.action_remove_all_favourites: {
                // The null check covers a call before setupTabs has assigned the field.
                if(favouritesFragment != null) {
                    favouritesFragment.showRemoveAllDialog();
                }
                break;
            }
        }
        // Handled items still pass to the superclass, and its return value is what the framework
        // receives.
        return super.onOptionsItemSelected(item);
    }

}
