/*
 * Keeps a mixed list of plain objects behind a RecyclerView adapter and turns loading markers,
 * error items and strings into view types 1, 2 and 3. Subclasses add their own types by overriding
 * getItemViewType, onCreateViewHolder and onBindViewHolder, then fall back to these methods for
 * everything else. Loading and error markers are expected at the end of the list:
 * removeLoadingItem and removeErrorItem look only at the last position, and addErrorItem replaces
 * a trailing error before appending. Taps on error rows go to the ErrorListener given to
 * setListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvira.snapstorydownloader.R;

import java.util.ArrayList;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ErrorListener listener;
    /**
     * Backing list for every row; the runtime class of each entry decides its view type.
     */
    private ArrayList<Object> items;
    public LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void addItem(Object item) {
        items.add(item);
        // The new item is now last, so its index is the count minus one; a list of 3 grows to 4
        // and position 3 is reported as inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public void removeItem(int position) {
        // position is an int, so ArrayList.remove(int) removes by index rather than by equality;
        // the full refresh that follows rebinds every row.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null for any type other than 1 to 3, so subclasses must create their own
        // holders before delegating here.
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                vh = new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
                break;
            case 2:
                vh = new ErrorViewHolder(inflater.inflate(R.layout.item_error_message, parent, false));
                break;
            case 3:
                vh = new TitleViewHolder(inflater.inflate(R.layout.item_title, parent, false));
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof LoadingItem)
            return 1;
        if (item instanceof ErrorItem)
            return 2;
        if (item instanceof String)
            return 3;
        // Checks run in order, so the first matching class wins; any other object gets -1, which
        // this class creates no holder for.
        return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object item = getItem(position);
        // The type is derived again from the position so that the holder cast below matches the
        // holder onCreateViewHolder built for it; loading rows need no binding.
        switch (getItemViewType(position)) {
            case 1:
                break;
            case 2:
                // The item is final so the anonymous listeners can capture it; each bind installs
                // fresh listeners, so a recycled view always reports the error it currently shows.
                final ErrorItem errorItem = (ErrorItem) item;
                ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;

                // set error message
                errorViewHolder.messageView.setText(context.getString(R.string.an_error_occured_tap_to_retry, errorItem.getMessage()));

                // add click listener
                errorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onErrorClick(errorItem);
                        }
                    }
                });

                // add long click listener
                errorViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onErrorLongClick(errorItem);
                        }
                        // Returning true consumes the long press, so the ordinary click listener
                        // is not also triggered.
                        return true;
                    }
                });

                break;
            case 3:
                final String headerTitle = (String) item;
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

                titleViewHolder.titleView.setText(headerTitle);

                break;
        }
    }

    public void removeLoadingItem() {
        // Only the last row is checked: for [A, B, Loading] index 2 has type 1 and is removed,
        // while [Loading, A] is left unchanged; an empty list gives -1 and nothing happens.
        int index = getItemCount() - 1;
        if (index >= 0 && 1 == getItemViewType(index)) {
            removeItem(index);
        }
    }

    public void removeErrorItem() {
        int index = getItemCount() - 1;
        if (index >= 0 && 2 == getItemViewType(index)) {
            removeItem(index);
        }
    }

    public void addLoadingItem(LoadingItem loadingItem) {
        // No duplicate check is made, so two calls append two loading markers and
        // removeLoadingItem then removes only the last one.
        addItem(loadingItem);
    }

    public void addErrorItem(ErrorItem errorItem) {
        // Dropping a trailing error first keeps repeated failures from stacking several error rows
        // at the end.
        removeErrorItem();
        addItem(errorItem);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public static class LoadingItem {
    }

    public static class ErrorItem {

        private String message;

        public ErrorItem(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

    }

    /**
     * Callbacks fired by taps and long presses on bound error rows; nothing is called while no
     * listener is set.
     */
    public interface ErrorListener {

        void onErrorClick(ErrorItem item);

        void onErrorLongClick(ErrorItem item);

    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        }

    }

    public class ErrorViewHolder extends RecyclerView.ViewHolder {

        private TextView messageView;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            this.messageView = (TextView) itemView.findViewById(R.id.textview);
        }

    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.titleTextView);
        }

    }
}
