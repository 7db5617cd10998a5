package unnamed;

/**
 * Marker for items shown through an ItemTypeAdapter.
 */
public interface ItemModel {
}
