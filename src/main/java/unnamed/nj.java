package unnamed;

import java.util.Iterator;

/** Joins items with a separator. */
public final class nj {
    public final String separator;

    public nj(String separator) {
        this.separator = separator;
    }

    public StringBuilder a(StringBuilder builder, Iterator items) {
        while (items.hasNext()) {
            builder.append(items.next());
            if (items.hasNext()) {
                builder.append(separator);
            }
        }
        return builder;
    }
}
