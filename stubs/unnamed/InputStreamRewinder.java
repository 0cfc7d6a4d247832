// Stand-in for Glide's InputStreamRewinder: the input buffered and marked so decoding can start over.
package unnamed;

import java.io.InputStream;

public final class InputStreamRewinder {
    public final RecyclableBufferedInputStream bufferedStream;

    public InputStreamRewinder(InputStream input, ArrayPool pool) {
        bufferedStream = new RecyclableBufferedInputStream(input, pool);
        bufferedStream.mark(5 * 1024 * 1024);
    }
}
