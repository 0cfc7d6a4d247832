// Stand-in for Glide's InputStreamRewinder: the input buffered and marked so decoding can start over.
package unnamed;

import java.io.InputStream;

public final class es0 {
    public final id0 i;

    public es0(InputStream input, n00 pool) {
        i = new id0(input, pool);
        i.mark(5 * 1024 * 1024);
    }
}
