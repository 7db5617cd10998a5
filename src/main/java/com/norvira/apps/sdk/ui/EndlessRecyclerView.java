/*
 * A RecyclerView that asks a listener for more items when a downward scroll reaches the end of a
 * linear list. enableLoadMore attaches a scroll listener that reads counts from the given layout
 * manager on each downward scroll. A loading flag, shared with setLoading and resetPaging, stops
 * repeat requests, so the caller must clear it once a page has arrived before the next request can
 * fire.
 */
package com.norvira.apps.sdk.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EndlessRecyclerView extends RecyclerView {

    /**
     * Counts from the latest downward scroll, read only inside the scroll callback; resetPaging
     * sets them back to zero.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private boolean loading;
    private LoadMoreListener loadMoreListener;

    public EndlessRecyclerView(Context context) {
        super(context);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableLoadMore(final LinearLayoutManager layoutManager, LoadMoreListener listener) {

        // set the load more listener
        setLoadMoreListener(listener);

        // add on scroll listener to see if we've reached the bottom
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) are checked, so scrolling back up never
                // requests a page.
                if(dy > 0) {

                    // save recyclerview data state
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // make sure we've reached the bottom
                    if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // Fires when the last attached child reaches or passes the final adapter
                        // position: with 20 items, first visible 14 and 6 children, 14 + 6 = 20 >=
                        // 20 triggers. The flag is set even when no listener is registered, so
                        // nothing fires again until setLoading(false) or resetPaging.
                        loading = true;
                        if(loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }

                }
            }

        });

    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public void resetPaging() {
        loading = false;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
    }

}
