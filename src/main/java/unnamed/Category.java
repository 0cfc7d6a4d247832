/*
 * Category: id is matched against items' categoryId, and name is the label shown.
 */
package unnamed;

public final class Category {
    public final String id;
    public final String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
