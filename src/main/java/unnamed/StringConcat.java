/*
 * Appends middle and then end to the given builder and returns the builder's whole text.
 */
package unnamed;

public final class StringConcat {
    public static String of(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }
}
