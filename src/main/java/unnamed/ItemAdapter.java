package unnamed;

/**
 * Adapter holding the items an ItemTypeAdapter adds.
 */
public interface ItemAdapter<Item> {

    void add(Item item);

}
