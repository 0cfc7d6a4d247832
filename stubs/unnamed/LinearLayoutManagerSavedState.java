/*
 * Stand-in for AndroidX LinearLayoutManager's saved state (not served here): anchorPosition is the anchor
 * position, -1 for none.
 */
package unnamed;

public class LinearLayoutManagerSavedState {
    public int anchorPosition = -1;
}
