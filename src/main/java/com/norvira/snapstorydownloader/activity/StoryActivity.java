/*
 * Shows one story's snaps in a three-column grid, fetched from the API by a parameter carried in
 * the launching intent. The static factories pick that parameter and send a view event; onCreate
 * reads the extras, finishes at once if the parameter is empty, wires the views, then calls
 * onRefresh. The fetch callback stores the story, keeps any saved favourite's title current,
 * updates the toolbar and refills the adapter, while setLoading switches between the progress bar,
 * the swipe spinner and the empty view. The loaded story field is shared state that the favourites
 * toggle, download-all and snap clicks all read.
 */
package com.norvira.snapstorydownloader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvira.snapstorydownloader.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.BaseStoryActivity;
import unnamed.DownloadStoryEvent;
import unnamed.FavouriteUserDao;
import unnamed.FavouriteUser;
import unnamed.FavouriteUsersEvent;
import unnamed.ApiClient;
import unnamed.SnapAdapter;
import unnamed.SnapDownloadTask;
import unnamed.Snap;
import unnamed.StoryCard;
import unnamed.Story;
import unnamed.StoryResponse;
import unnamed.ViewStoryEvent;

public class StoryActivity extends BaseStoryActivity implements SwipeRefreshLayout.OnRefreshListener, SnapAdapter.SnapClickListener {

    /**
     * Extra keys written by buildIntent and read back in onCreate; both sides must use the same
     * strings.
     */
    private static final String INTENT_EXTRA_PARAM = "param";
    private static final String INTENT_EXTRA_TITLE = "title";
    private static final String INTENT_EXTRA_USERNAME = "username";

    /**
     * Value passed to fetchStory: the user name for public-user stories, the story id for dynamic
     * ones, or null when createIntent matched neither type, which makes onCreate finish.
     */
    private String storyParam;

    private String title;
    private String username;
    /**
     * Last story from a successful response that had a body; null until then, and replaced on each
     * refresh that returns one.
     */
    private Story story;

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private GridLayoutManager gridLayoutManager;
    private SnapAdapter adapter;

    /**
     * Running download-all task, kept so the progress dialog's Cancel button can reach it; reset
     * to null in onDone.
     */
    private SnapDownloadTask downloadTask;

    private static Intent buildIntent(final Context context, final String param, final String title, final String username) {
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM, param);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_USERNAME, username);
        return intent;
    }

    /**
     * For TYPE_PUBLIC_USER_STORY the parameter is the user name, for TYPE_DYNAMIC the story id;
     * any other type leaves it null, so the started activity finishes immediately. The matching
     * view event is sent here, before the activity starts.
     */
    public static Intent createIntent(final Context context, final StoryCard card) {

        String param = null;

        if("TYPE_PUBLIC_USER_STORY".equals(card.getStoryType())) {
            param = card.getUserName();
            new ViewStoryEvent().publicUserStory().send();
        }else if("TYPE_DYNAMIC".equals(card.getStoryType())) {
            param = card.getStoryId();
            new ViewStoryEvent().dynamic().send();
        }

        return buildIntent(context, param, card.getStoryTitle(), card.getUserName());

    }

    /**
     * The favourite's username serves both as the fetch parameter and as the subtitle.
     */
    public static Intent createIntentFromFavourite(final Context context, final FavouriteUser favourite) {
        new ViewStoryEvent().favourite().send();
        return buildIntent(context, favourite.getUsername(), favourite.getTitle(), favourite.getUsername());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        storyParam = getIntent().getStringExtra(INTENT_EXTRA_PARAM);
        title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        username = getIntent().getStringExtra(INTENT_EXTRA_USERNAME);

        // Returning before the views are looked up means nothing below runs against unassigned
        // view fields.
        if(TextUtils.isEmpty(storyParam)) {
            finish();
            return;
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyView = findViewById(android.R.id.empty);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Intent title and username stay in the toolbar until fetched metadata replaces them.
        setTitle(title);
        if(!TextUtils.isEmpty(username)) {
            toolbar.setSubtitle(username);
        }

        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new SnapAdapter(context);
        gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // Story is still null here, so this only returns early; it runs again after the menu is
        // inflated and after each fetch.
        updateFavouriteMenuItem();

        // First fetch; later ones come from swipe-to-refresh.
        onRefresh();

        loadBannerAd();

    }

    @Override
    public void onRefresh() {

        setLoading(true);

        // Asynchronous Retrofit call; on Android its callbacks run on the main thread, which is
        // why they touch views directly.
        ApiClient.createApi().fetchStory(storyParam).enqueue(new Callback<StoryResponse>() {
            @Override
            public void onResponse(Call<StoryResponse> call, Response<StoryResponse> response) {

                // Non-2xx responses take the same path as network failures, with the HTTP status
                // message as the dialog text.
                if(!response.isSuccessful()) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }

                StoryResponse storyResponse = response.body();

                // An empty body or a response without a story keeps the previous snaps on screen
                // and only ends loading.
                if(storyResponse != null) {

                    story = storyResponse.getStory();

                    if(story != null) {

                        String newTitle = story.getMetadata().getTitle();
                        String newSubtitle = story.getMetadata().getSubTitles();

                        // update stored favourite title
                        FavouriteUser favourite = FavouriteUserDao.getInstance().findByUsername(story.getStoryId());
                        if(favourite != null) {
                            favourite.setTitle(newTitle);
                            FavouriteUserDao.getInstance().save(favourite);
                        }

                        updateFavouriteMenuItem();

                        // update title & subtitle in activity
                        setTitle(newTitle);
                        if(!TextUtils.isEmpty(newSubtitle)) {
                            toolbar.setSubtitle(newSubtitle);
                        }

                        // Clearing first makes a refresh replace the snaps instead of appending
                        // duplicates.
                        adapter.clear();

                        // add all snaps to adapter
                        List<Snap> snaps = story.getSnaps();
                        if(snaps != null) {
                            for(Snap snap : snaps) {
                                adapter.addItem(snap);
                            }
                        }

                    }

                }

                setLoading(false);

            }

            @Override
            public void onFailure(Call<StoryResponse> call, Throwable t) {
                setLoading(false);
                showMessageDialog(context.getString(R.string.oops), t.getMessage());
            }
        });
    }

    /**
     * The progress bar shows only while loading into an empty grid; with snaps already shown, the
     * swipe spinner alone marks the refresh. When loading ends, the empty view appears only if the
     * adapter holds no snaps, e.g. a failed first fetch leaves the empty view, a failed refresh of
     * 9 snaps leaves the grid.
     */
    public void setLoading(final boolean loading) {

        emptyView.setVisibility(View.GONE);

        progressBar.setVisibility(loading && adapter.isEmpty() ? View.VISIBLE : View.GONE);

        if(!loading) {

            swipeRefreshLayout.setRefreshing(false);

            if(adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_story, menu);
        // The story may have arrived before the menu was inflated.
        updateFavouriteMenuItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The favourites item toggles on whether an entry exists for the story id; with no story
        // loaded the tap is consumed and does nothing.
        switch (item.getItemId()) {
            case R.id.action_add_to_favourites:
                if(story != null) {
                    if(FavouriteUserDao.getInstance().exists(story.getStoryId())) {
                        removeFromFavourites();
                    }else{
                        addToFavourites();
                    }
                }
                return true;
            case R.id.action_download_all:
                downloadAll();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Asks for confirmation, then runs SnapDownloadTask on the thread pool behind a progress
     * dialog that counts finished snaps. Returns silently if the story or its snap list is
     * missing.
     */
    private void downloadAll() {

        // make sure we have a story
        if(story == null || story.getSnaps() == null) {
            return;
        }

        // display are you sure dialog
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.confirm_action);
        builder.content(R.string.confirm_download_all_snaps);
        builder.positiveText(R.string.download_all);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // display progress dialog, with cancel button
                MaterialDialog.Builder progressDialogBuilder = new MaterialDialog.Builder(context);
                progressDialogBuilder.title(R.string.download_all);
                // Determinate bar with min/max shown, sized to the story's snap count until the
                // task reports its own total.
                progressDialogBuilder.progress(false, story.getSnaps().size(), true);
                progressDialogBuilder.negativeText(R.string.cancel);
                // Back presses and outside taps don't close it, so it stays until onDone dismisses
                // it or Cancel is pressed.
                progressDialogBuilder.cancelable(false);
                progressDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // ensure task is not null
                        if(downloadTask != null) {
                            downloadTask.cancel();
                        }
                    }
                });
                final MaterialDialog progressDialog = progressDialogBuilder.build();

                // kick off the download task to download all the snaps in the story on a background thread
                downloadTask = new SnapDownloadTask(story, new SnapDownloadTask.DownloadListener() {
                    @Override
                    public void onProgress(final int total, final int downloaded, final int failed) {
                        // Snaps done, whether saved or failed, out of the story's snap count.
                        progressDialog.setProgress(downloaded + failed);
                        // Max is refreshed from the task's total each time; e.g. total 10,
                        // downloaded 3, failed 1 shows 4/10.
                        progressDialog.setMaxProgress(total);
                    }

                    @Override
                    public void onDone(final SnapDownloadTask.DownloadStats stats) {

                        // dismiss progress dialog
                        dismissDialog(progressDialog);

                        // display download stats if required
                        if(stats.getFailed() > 0 || stats.getRemaining() > 0) {
                            String message = context.getString(R.string.download_all_snaps_info, stats.getRemaining(), stats.getFailed(), stats.getDownloaded());
                            showMessageDialog(context.getString(R.string.information), message);
                        }else{
                            Toast.makeText(context, context.getString(R.string.download_all_snaps_completed), Toast.LENGTH_SHORT).show();
                        }

                        // reset download task to null
                        downloadTask = null;

                        // send downloaded story event
                        new DownloadStoryEvent().allSnaps().send();

                    }
                });

                // actually start the task
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // display dialog
                showDialog(progressDialog);

            }
        });

        // display alert to user to make sure they actually want to do this
        showDialog(builder.build());

    }

    /**
     * Needs both an inflated menu item and a loaded story, so whichever arrives last does the
     * work. Stories whose metadata type isn't a public user story leave the item as the menu
     * defines it.
     */
    private void updateFavouriteMenuItem() {

        MenuItem item = toolbar.getMenu().findItem(R.id.action_add_to_favourites);
        if(item == null || story == null) return;

        // only show add / remove to favourites icon if this story is for a public user
        if(!"TYPE_PUBLIC_USER_STORY".equals(story.getMetadata().getStoryType())) {
            return;
        }

        item.setVisible(true);

        // Title and icon reflect whether the story id is currently saved, so the next tap does the
        // opposite action.
        if(FavouriteUserDao.getInstance().exists(story.getStoryId())) {
            item.setTitle(R.string.remove_from_favourites);
            item.setIcon(R.drawable.account_remove_white);
        }else{
            item.setTitle(R.string.add_to_favourites);
            item.setIcon(R.drawable.account_star_white);
        }

    }

    /**
     * Reuses an existing entry for the story id so saving updates it instead of adding a second
     * one, then stores the current metadata title.
     */
    private void addToFavourites() {
        if(story == null) return; // can't favourite a story that isn't loaded
        FavouriteUser favourite = FavouriteUserDao.getInstance().findByUsername(story.getStoryId());
        if(favourite == null) {
            favourite = new FavouriteUser();
        }
        favourite.setUsername(story.getStoryId());
        favourite.setTitle(story.getMetadata().getTitle());
        FavouriteUserDao.getInstance().save(favourite);
        updateFavouriteMenuItem();
        Snackbar.make(coordinatorLayout, R.string.added_to_favourites, Snackbar.LENGTH_SHORT).show();
        new FavouriteUsersEvent().add().send();
    }

    private void removeFromFavourites() {
        if(story == null) return; // can't unfavourite a story that isn't loaded
        // Deletes by story id, the same key addToFavourites saves under.
        FavouriteUserDao.getInstance().deleteByUsername(story.getStoryId());
        updateFavouriteMenuItem();
        Snackbar.make(coordinatorLayout, R.string.removed_from_favourites, Snackbar.LENGTH_SHORT).show();
        new FavouriteUsersEvent().remove().send();
    }

    @Override
    public void onSnapClick(Snap snap) {
        // Passes the whole story plus the tapped snap's adapter position, so the viewer can open
        // at that snap.
        startActivity(SnapsActivity.createIntent(context, story, adapter.indexOf(snap)));
    }

}
