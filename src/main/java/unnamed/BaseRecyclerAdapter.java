/*
 * Keeps an ordered list of row items of any type, plus the context and inflater that subclasses
 * use. Each add, remove or clear sends RecyclerView the matching change notification. Row types
 * default to -1 with no holder, so subclasses supply both.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;

    private ArrayList<Object> items;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void addItem(Object item) {
        items.add(item);
        // The new item is already in the list, so its index is the count minus one; for a first
        // item that is 0.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeItem(int position) {
        // Later items shift down by one; a position outside the list throws from ArrayList.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

}
