/*
 * Wraps an InputStream and keeps a running count of the bytes consumed, both by single-byte reads
 * and by skips, so callers can tell how far into the stream they are.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream read front to back that counts its position.
 */
public class OrderedDataInput extends InputStream {
    public final InputStream source;
    public int position;

    public OrderedDataInput(InputStream stream) {
        this.source = stream;
    }

    public OrderedDataInput(byte[] bytes) {
        this(new ByteArrayInputStream(bytes));
    }

    @Override
    public int read() throws IOException {
        int value = source.read();
        // The end-of-stream result of -1 is not counted.
        if (value >= 0) position++;
        return value;
    }

    /** Skips count bytes, or throws EOFException when the stream ends first. */
    public void advance(int count) throws IOException {
        int done = 0;
        while (done < count) {
            long skipped = source.skip(count - done);
            // skip may return 0 without the stream being at its end, so one byte is read to tell a
            // stall from the true end and still make progress.
            if (skipped <= 0) {
                if (source.read() < 0) throw new EOFException("Reached EOF while skipping " + count + " bytes.");
                skipped = 1;
            }
            done += (int) skipped;
        }
        // The count is added only on success; when EOFException is thrown, position keeps its old
        // value even for bytes already skipped.
        position += done;
    }
}
