/*
 * Shows a paged grid of story cards fetched from the story API. The first page loads on creation
 * and on pull-to-refresh, and the next page loads when the user scrolls to the end. The pagetoken
 * field carries the paging cursor: empty means the first page, and each response replaces it with
 * the server's next token. The loading and hasMore flags gate further fetches. setLoading keeps
 * the progress bar, the adapter's loading row, the refresh spinner and the empty view in step.
 * Card clicks go to the host activity, and clicks on an error row retry the fetch.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norvira.snapstorydownloader.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardsFragment extends ContentFragment implements SwipeRefreshLayout.OnRefreshListener, StoryAdapter.OnStoryClickListener, BaseListAdapter.ErrorListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private StoryAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;

    /**
     * True while a fetch is in flight. It is also left true after a failure, so scrolling does not
     * retry until the error row is clicked.
     */
    private boolean loading;
    /**
     * Cleared once a page comes back with no cards; onRefresh sets it again.
     */
    private boolean hasMore;
    /**
     * Paging cursor sent with each request. An empty string asks for the first page and also tells
     * onResponse to clear the list.
     */
    private String pagetoken;

    public CardsFragment(){
        this.loading = false;
        this.hasMore = true;
        this.pagetoken = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cards, container, false);

        this.swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.progressBar = view.findViewById(R.id.progressbar);

        setEmptyView(view.findViewById(android.R.id.empty));

        this.swipeRefreshLayout.setOnRefreshListener(this);

        this.adapter = new StoryAdapter(getContext());

        // Three columns: full-width rows return span 3 below, and story items return span 1.
        this.gridLayoutManager = new GridLayoutManager(getContext(), 3);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 1 and 2 fill the whole row, story items take one column
                switch (adapter.getItemViewType(position)){
                    case 1:
                        return 3;
                    case 2:
                        return 3;
                    case 100:
                        return 1;
                    default:
                        return 0;
                }
            }
        });
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);

        this.adapter.setOnStoryClickListener(this);
        this.adapter.setListener(this);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads once the last item is on screen. For example, first visible position 9
                // plus 6 visible children against 15 items gives 15 >= 15. A first visible
                // position of -1 means nothing is laid out, so no load happens then.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();
                if(!loading && hasMore && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0){
                    loadStories();
                }
            }
        });

        // Loads the first page at once, the same way a pull-to-refresh does.
        onRefresh();

        return view;
    }

    @Override
    public void onRefresh() {
        // clear last state
        this.hasMore = true;
        this.pagetoken = "";
        loadStories();
    }

    /**
     * Sends one fetch for the current pagetoken; Retrofit's enqueue delivers the callbacks on the
     * main thread.
     */
    private void loadStories(){
        // A refresh resets the token, so an answer sent for an older token is dropped.
        final String requestToken = this.pagetoken;
        // Sets loading before the call so the scroll listener does not start a second fetch for
        // the same page.
        setLoading(true);
        ApiClient.createApi()
                .fetchStories(new StoriesRequest()
                        .setPagetoken(this.pagetoken)
                )
                .enqueue(new Callback<FetchStoriesResponse>() {
                    @Override
                    public void onResponse(Call<FetchStoriesResponse> call, Response<FetchStoriesResponse> response) {
                        // Example: a request for token "A" is in flight when the user refreshes
                        // and pagetoken becomes empty, so the late answer for "A" is ignored.
                        if(!TextUtils.equals(requestToken, pagetoken)){
                            return;
                        }
                        // Non-2xx replies take the same path as network failures, using the HTTP
                        // status message as the error text.
                        if(!response.isSuccessful()){
                            // response error
                            onFailure(call, new Exception(response.message()));
                            return;
                        }
                        FetchStoriesResponse fetchStoriesResponse = response.body();
                        // An empty token means this was a first-page load, so the old list is
                        // cleared before the new cards are added.
                        if(TextUtils.isEmpty(pagetoken)){
                            adapter.clear();
                        }
                        if(fetchStoriesResponse != null){
                            // Stores the next cursor; the next scroll-triggered load sends it.
                            pagetoken = fetchStoriesResponse.getPagetoken();
                            adapter.removeLoadingItem();
                            List<StoryCard> storyCards = fetchStoriesResponse.getCards();
                            if(storyCards != null){
                                for(StoryCard storyCard : storyCards){
                                    adapter.addItem(storyCard);
                                }
                            }
                            // A null or empty card list ends paging, and no further scroll loads
                            // happen until onRefresh.
                            if(storyCards == null || storyCards.isEmpty()){
                                hasMore = false;
                            }
                        }
                        setLoading(false);
                    }
                    @Override
                    public void onFailure(Call<FetchStoriesResponse> call, Throwable t) {
                        if(!TextUtils.equals(requestToken, pagetoken)){
                            return;
                        }
                        // setLoading(false) updates the views first, then loading is forced back
                        // to true so the scroll listener stops retrying. onErrorClick removes the
                        // error row and fetches again.
                        setLoading(false);
                        loading = true;
                        adapter.addErrorItem(new BaseListAdapter.ErrorItem(t.getMessage()));
                        hideEmptyView();
                    }
                });
    }

    /**
     * The full-screen progress bar shows only while loading an empty list; otherwise a loading row
     * is appended to the list. Ending a load removes that row, stops the refresh spinner, and
     * shows the empty view only if no items remain.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
        hideEmptyView();
        progressBar.setVisibility(loading && adapter.isEmpty() ? View.VISIBLE : View.GONE);
        if(!loading){
            adapter.removeLoadingItem();
        }
        if(loading && !adapter.isEmpty()){
            adapter.addLoadingItem(new BaseListAdapter.LoadingItem());
        }
        if(!loading){
            swipeRefreshLayout.setRefreshing(false);
            if(adapter.isEmpty()){
                // show empty view if we have finished loading but list is empty..
                showEmptyView();
            }else{
                hideEmptyView();
            }
        }
    }

    @Override
    public void onStoryClick(StoryCard storyCard) {
        activity.onStoryClick(storyCard);
    }

    @Override
    public void onErrorClick(BaseListAdapter.ErrorItem errorItem) {
        // Retries with the same pagetoken that failed, since a failure leaves it unchanged.
        adapter.removeErrorItem();
        loadStories();
    }

    @Override
    public void onErrorLongClick(BaseListAdapter.ErrorItem errorItem) {
        // Long-pressing the error row shows the full error text in a dialog.
        activity.showMessageDialog(activity.getString(R.string.error_message), errorItem.getMessage());
    }
}
