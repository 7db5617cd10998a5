/*
 * Adds a loading row to the base adapter. A LoadingItem in the list is reported as row type 0 and
 * gets a progress bar layout, and removeLoadingItem takes it off the end.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public abstract class LoadingRecyclerAdapter extends BaseRecyclerAdapter {

    public LoadingRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof LoadingItem) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: // loading
                return new LoadingViewHolder(inflater.inflate(R.layout.apps_sdk_item_loading, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Removes an item only if it is a loading item in the last position, then refreshes the whole
     * list either way. It reads the last item, so the list must not be empty.
     */
    public void removeLoadingItem() {
        int lastPosition = getItemCount() - 1;
        if (getItem(lastPosition) instanceof LoadingItem) {
            removeItem(lastPosition);
        }
        notifyDataSetChanged();
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        }

    }

    /**
     * Empty marker; only its class matters, to getItemViewType.
     */
    public static class LoadingItem {
    }

}
