/*
 * Search screen that sends the submitted query to the API and lists the returned user and story
 * cards under section titles. The query field holds the latest submitted text. Each request
 * captures its own search string and drops its callbacks if a newer query has replaced it.
 * setLoading drives the progress bar and the empty view from the loading state and the adapter's
 * item count, and clears the results when a new search starts.
 */
package com.norvira.snapstorydownloader.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.norvira.snapstorydownloader.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.BaseStoryActivity;
import unnamed.SearchResponse;
import unnamed.StoryAdapter;
import unnamed.StoryCard;

public class SearchActivity extends BaseStoryActivity {

    private FloatingSearchView searchView;
    private RecyclerView resultsView;
    private StoryAdapter adapter;
    private ProgressBar progressBar;
    private View emptyView;
    /**
     * Last text submitted from the search bar. The focus listener reads it, and request callbacks
     * compare against it to detect stale responses.
     */
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchView = (FloatingSearchView) findViewById(R.id.floatingSearchView);
        resultsView = (RecyclerView) findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        emptyView = findViewById(android.R.id.empty);

        // init recyclerview
        adapter = new StoryAdapter(context);
        // The grid has three columns; the lookup below gives view type 100 one column and view
        // type 3 the full row of three.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch(adapter.getItemViewType(position)) {
                    case 100: {
                        return 1;
                    }
                    case 3: {
                        return 3;
                    }
                    default: {
                        return 0;
                    }
                }
            }
        });
        resultsView.setLayoutManager(layoutManager);
        resultsView.setAdapter(adapter);

        // set controls listener
        adapter.setOnStoryClickListener(this);
        // Called with false on an empty adapter, so the screen opens with the empty view shown and
        // the progress bar hidden.
        setLoading(false);

        searchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                onBackPressed();
            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String s) {
                // query is updated before the request starts, so this search's callbacks compare
                // equal and those of earlier searches do not.
                query = s;
                performSearch(s);
            }
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }
        });

        // On focus the bar gets the last query back as editable text. When focus clears, the bar
        // shows the query as its title, unless nothing has been searched yet.
        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                searchView.setSearchText(query);
            }
            @Override
            public void onFocusCleared() {
                if(!TextUtils.isEmpty(query)) {
                    searchView.setSearchBarTitle(query);
                }
            }
        });

        loadBannerAd();

    }

    /**
     * Queues the API call and logs a search event right after queuing, whatever the outcome;
     * results reach the adapter only through the callbacks.
     */
    private void performSearch(final String search) {

        // if search is empty
        if(search.isEmpty()) {
            // An empty submission clears the results and shows the empty view, with no request and
            // no logged search event.
            adapter.clear();
            setLoading(false);
            return;
        }

        // show loading indicator
        setLoading(true);

        // perform api call to get search results
        ApiClient.createApi().search(search).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

                // return if the query does not match the latest query
                if(!search.equals(query)) {
                    // A response for an older query is dropped without touching the loading state,
                    // which the newer request now controls.
                    return;
                }

                // if request failed :(
                if(!response.isSuccessful()) {
                    // A non-2xx response goes through onFailure, so the same stale check and error
                    // dialog apply, using the HTTP message as the text.
                    onFailure(call, new Exception(response.message()));
                    return;
                }

                // if we got a response
                SearchResponse searchResponse = response.body();
                // A null body adds nothing, so setLoading(false) below then shows the empty view.
                if(searchResponse != null) {

                    // get story cards from response
                    List<StoryCard> users = searchResponse.getUserCards();
                    List<StoryCard> stories = searchResponse.getStoriesCards();

                    // if we received some user cards, add header
                    if(users != null && !users.isEmpty()) {
                        // Each non-empty group is preceded by its title string as a separate
                        // adapter item. For example, 2 users and no stories add 3 items: the users
                        // title and two cards.
                        adapter.addItem(context.getString(R.string.users));
                        for(StoryCard user : users) {
                            adapter.addItem(user);
                        }
                    }

                    // if we received some story cards, add header
                    if(stories != null && !stories.isEmpty()) {
                        adapter.addItem(context.getString(R.string.stories));
                        for(StoryCard story : stories) {
                            adapter.addItem(story);
                        }
                    }

                }

                // hide loading indicator
                setLoading(false);

            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                if(!search.equals(query)) {
                    return;
                }
                setLoading(false);
                showMessageDialog(context.getString(R.string.oops), t.getMessage());
            }
        });

        // add request to event logs
        Answers.getInstance().logSearch(new SearchEvent().putQuery(search));

    }

    private void setLoading(boolean loading) {
        if (loading) {
            adapter.clear();
        }
        // Because loading first clears the adapter, starting a search always shows the progress
        // bar. The empty view shows only once loading has ended with nothing added; a finished
        // search with one story card leaves both hidden.
        progressBar.setVisibility(loading && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if (!loading && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

}
