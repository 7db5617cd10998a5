/*
 * Base for list screens that load numbered pages into an EndlessRecyclerView. Subclasses supply
 * the adapter and loadPage, then call setLoading, setPageInfo, clearItems, addItem and checkEmpty
 * from their callbacks. Pull-to-refresh fetches page one, and scrolling to the end fetches
 * currentPage + 1 while currentPage is below lastPage. fetchPage sets currentPage to the requested
 * page, setPageInfo overwrites both counters from the server, and handleError steps currentPage
 * back so a failed later page can be asked for again. Later pages show a loading row at the end of
 * the list instead of the progress bar.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvira.apps.sdk.ui.EndlessRecyclerView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PaginatedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Zero until a response arrives, so load-more does nothing before the first page has loaded.
     */
    private long lastPage;
    private long currentPage;

    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    private EndlessRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private LoadingRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.apps_sdk_fragment_paginated_data, container, false);

        setEmptyView(view.findViewById(android.R.id.empty));

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        recyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerview);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);

        adapter = createAdapter();
        layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.enableLoadMore(layoutManager, new EndlessRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After page 2 of 5 this fetches page 3; at page 5 of 5 nothing happens.
                if(currentPage < lastPage) {
                    fetchPage(currentPage + 1);
                }
            }
        });

        // Loads page one as soon as the view exists.
        onRefresh();

        return view;

    }

    abstract LoadingRecyclerAdapter createAdapter();

    @Override
    public void onRefresh() {
        fetchPage(1);
    }

    public void setLoading(boolean loading) {

        recyclerView.setLoading(loading);
        // The full-screen bar is only for the first page on an empty list.
        progressBar.setVisibility(loading && currentPage == 1 && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        if(!loading) {
            refreshLayout.setRefreshing(false);
        }

        // add a fake item if this is a page after the first
        if(currentPage > 1) {
            if(loading) {
                // Later pages show a loading row at the list end instead of the bar.
                adapter.addItem(new LoadingRecyclerAdapter.LoadingItem());
            } else {
                adapter.removeLoadingItem();
            }
        }

    }

    public void clearItems() {

        // if this is a later page, our fake item will exist
        // only clear items if we are going to load first page
        if(currentPage == 1) {
            // resetPaging lets load-more fire again for the new first page.
            recyclerView.resetPaging();
            adapter.clear();
        }

    }

    /**
     * currentPage is set before setLoading, so the bar and the loading row pick their first-page
     * or later-page form.
     */
    private void fetchPage(long page) {

        currentPage = page;

        hideEmptyView();

        setLoading(true);

        loadPage(page);

    }

    public abstract void loadPage(long page);

    public void setPageInfo(PaginatedData paginatedData) {
        if (paginatedData != null) {
            // The server's values win, so its reply sets the paging position even if it differs
            // from the request.
            currentPage = paginatedData.getCurrentPage();
            lastPage = paginatedData.getLastPage();
        }
    }

    public void addItem(Object item) {
        adapter.addItem(item);
    }

    public void checkEmpty() {
        if (adapter.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Returns true only when the caller may use baseResponse; otherwise it has already called the
     * callback's onFailure.
     */
    public boolean checkResponse(Call call, Response response, BaseResponse baseResponse, Callback callback) {

        // http response code is not in range 200-299
        if(!response.isSuccessful()) {
            callback.onFailure(call, new Exception(response.raw().toString()));
            return false;
        }

        // server reported an error
        if(!baseResponse.isOk()) {
            callback.onFailure(call, new Exception(baseResponse.getMessage()));
            return false;
        }

        return true;

    }

    public void handleError(Call call, Throwable t, Callback callback) {

        // Hides the bar or removes the loading row before the error is shown.
        setLoading(false);

        String message;
        // An IOException is a network-level failure, so a connection message replaces its own
        // text.
        if(t instanceof IOException) {
            message = activity.getString(R.string.apps_sdk_info_server_connection_failed);
        } else {
            message = t.getMessage();
        }

        // no results, show error in empty view
        if(adapter.isEmpty() && emptyView != null && emptyView instanceof TextView) {
            TextView textView = (TextView) emptyView;
            // The error text doubles as a one-shot retry button.
            textView.setText(activity.getString(R.string.apps_sdk_info_something_went_wrong_retry, message));
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoading(true);
                    // The retry resets the view to its no-results text and sends a clone, since a
                    // Retrofit call can run only once.
                    textView.setOnClickListener(null);
                    textView.setVisibility(View.GONE);
                    textView.setText(R.string.apps_sdk_info_no_results);
                    call.clone().enqueue(callback);
                }
            });
            return;
        }

        // we already have data, just show dialog alerting user of error; until a retry, the
        // failed page is the next one that load-more asks for
        final long failedPage = currentPage;
        // If page 3 fails, currentPage becomes 2, so the next load-more asks for page 3 again.
        currentPage = failedPage - 1;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.apps_sdk_title_oops);
        builder.content(message);
        builder.negativeText(R.string.apps_sdk_action_dismiss);
        builder.positiveText(R.string.apps_sdk_action_retry);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                // Restores the failed page before setLoading, so the loading row is added again
                // for that page.
                currentPage = failedPage;
                setLoading(true);
                call.clone().enqueue(callback);
            }
        });
        activity.showDialog(builder.build());

    }

}
