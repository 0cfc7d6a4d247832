/*
 * Stand-in for AndroidX GridLayoutManager (not served here): a vertical grid with as many columns
 * as items fit across the list.
 */
package androidx.recyclerview.widget;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager() {
        super(1);
    }
}
