package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Function;

/** List views. */
public final class va {
    /** A view of list with function applied to each item as it is read. */
    public static List A(List list, Function function) {
        return new AbstractList() {
            @Override
            public Object get(int index) {
                return function.apply(list.get(index));
            }

            @Override
            public int size() {
                return list.size();
            }
        };
    }
}
