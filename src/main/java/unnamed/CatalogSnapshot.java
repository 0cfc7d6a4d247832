/*
 * Pairs a list of catalogue items with a list of categories, handed around as one value.
 */
package unnamed;

import java.util.List;

public final class CatalogSnapshot {
    public final List<ChannelItem> items;
    public final List<Category> categories;

    public CatalogSnapshot(List<ChannelItem> items, List<Category> categories) {
        this.items = items;
        this.categories = categories;
    }
}
