package unnamed;

/**
 * Binds one kind of item for an ItemAdapter under its own view type.
 */
public interface ItemTypeAdapter<Item extends ItemModel> {

    ItemTypeAdapter<Item> attachToAdapter(ItemAdapter<Item> adapter);

    int getViewType();

    void setViewType(int viewType);

}
