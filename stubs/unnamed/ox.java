/*
 * Stand-in for AndroidX LinearLayoutManager's saved state (not served here): h is the anchor
 * position, -1 for none.
 */
package unnamed;

public class ox {
    public int h = -1;
}
