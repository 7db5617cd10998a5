/*
 * Runs in one of two modes, chosen in onCreate by whether the intent carries a "screenshots"
 * string list. With the list, it shows a full-screen pager with one ScreenshotFragment per URL and
 * opens it at the "position" extra. Without it, it shows a toolbar with an up arrow over a
 * container that first holds AppListFragment. showFragment stacks later fragments on the back
 * stack, so the up arrow, which calls onBackPressed, pops back through them before leaving.
 * showMessage, showDialog and dismissDialog let fragments show and close dialogs without handling
 * exceptions themselves.
 */
package com.norvira.apps.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norvira.snapstorydownloader.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppListFragment;
import unnamed.FragmentListPagerAdapter;
import unnamed.ScreenshotFragment;

/**
 * Hosts the app list and its detail fragments; started with screenshot extras it pages through the
 * screenshots instead.
 */
public class AppsActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppsActivity.class));
    }

    /**
     * Pairs with the branch in onCreate: the list under "screenshots" selects pager mode and
     * "position" picks the first page shown, e.g. position 1 with two URLs opens on the second.
     */
    public static Intent createScreenshotsIntent(Context context, ArrayList<String> images, int position) {
        return new Intent(context, AppsActivity.class)
                .putStringArrayListExtra("screenshots", images)
                .putExtra("position", position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> screenshots = getIntent().getStringArrayListExtra("screenshots");

        if (screenshots != null) {
            setContentView(R.layout.apps_sdk_activity_screenshots);
            List<Fragment> fragments = new ArrayList<>();
            for (String url : screenshots) {
                fragments.add(ScreenshotFragment.newInstance(url));
            }
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
            // Passing false jumps straight to the page with no scroll animation; if the extra is
            // missing, the pager opens on page 0.
            viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
            return;
        }

        setContentView(R.layout.apps_sdk_activity_apps);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.apps_sdk_title_apps);
        // A restored activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AppListFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back returns to the fragment shown before.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showMessage(String message) {
        showDialog(new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.apps_sdk_action_dismiss)
                .build());
    }

    /**
     * Any exception thrown by show is caught and dropped, so the caller carries on whether or not
     * the dialog appeared; dismissDialog below treats dismiss the same way.
     */
    public void showDialog(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

}
