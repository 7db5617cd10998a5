/*
 * Base for per-type item adapters: it keeps the ItemAdapter it is attached to and the view type
 * that adapter gives it, and forwards items to that adapter.
 */
package unnamed;

import javax.annotation.Nullable;

public abstract class ItemAdapterBase<Item extends ItemModel> implements ItemTypeAdapter<Item> {

    protected ItemAdapter<Item> adapter;
    /**
     * Stays -1 until setViewType is called.
     */
    protected int viewType = -1;

    @Override
    public ItemTypeAdapter attachToAdapter(final ItemAdapter adapter) {
        return setAdapter(adapter);
    }

    public ItemAdapterBase<Item> setAdapter(final ItemAdapter<Item> adapter) {
        this.adapter = adapter;
        return this;
    }

    public ItemAdapter<Item> getAdapter() {
        return adapter;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Does nothing when items is null or no adapter is attached yet; otherwise adds each item in
     * iteration order.
     */
    public void addAll(final @Nullable Iterable<Item> items) {
        if (items != null && adapter != null) {
            for (final Item item : items) {
                adapter.add(item);
            }
        }
    }

}
