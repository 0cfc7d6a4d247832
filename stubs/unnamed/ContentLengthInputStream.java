// Stand-in for Glide's ContentLengthInputStream: a response body that fails when it ends before
// its Content-Length.
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Leaves available() to the wrapped stream, unlike Glide's, which also counts the bytes still
 * expected.
 */
public final class ContentLengthInputStream extends FilterInputStream {
    private final long length;
    private long read;

    public ContentLengthInputStream(InputStream in, long length) {
        super(in);
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        count(value < 0 ? -1 : 1);
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int result = super.read(buffer, offset, count);
        count(result);
        return result;
    }

    private void count(int result) throws IOException {
        if (result >= 0) {
            read += result;
        } else if (length >= 0 && read < length) {
            throw new IOException("Failed to read all expected data, expected: " + length + ", but read: " + read);
        }
    }
}
