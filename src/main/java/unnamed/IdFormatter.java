/*
 * Builds an identifier by appending the index to the prefix.
 */
package unnamed;

public final class IdFormatter {
    public static String format(int index, String prefix) {
        return prefix + index;
    }
}
