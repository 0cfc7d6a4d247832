/*
 * Makes a mark-supporting byte stream seekable by marking its start once with an unlimited read
 * limit and resetting to that mark for backward seeks.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableDataInput extends OrderedDataInput {
    public SeekableDataInput(InputStream stream) {
        super(stream);
        if (!stream.markSupported()) {
            AppLog.fail("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        source.mark(Integer.MAX_VALUE);
    }

    public final void seekTo(long offset) throws IOException {
        int position = this.position;
        // Backward seeks rewind to the start and skip the full offset; forward seeks skip only the
        // difference. Example: at 100, seekTo(40) rewinds and skips 40, while seekTo(150) skips
        // 50.
        if (position > offset) {
            this.position = 0;
            source.reset();
        } else {
            offset -= (long) position;
        }
        advance((int) offset);
    }

    public SeekableDataInput(byte[] bytes) {
        super(bytes);
        source.mark(Integer.MAX_VALUE);
    }
}
