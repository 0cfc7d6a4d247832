package unnamed;

import java.util.Arrays;

/** Array helpers. */
public final class Util {
    /**
     * In a sorted array, the index of the first element greater than value; with inclusive, the
     * last one equal to it when there is one. array.length when all are smaller.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            return ~index;
        }
        while (index < array.length && array[index] == value) {
            index++;
        }
        return inclusive ? index - 1 : index;
    }
}
