// Stand-in for Glide's ByteBufferStream: reads a byte buffer from its position.
package unnamed;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * No mark or reset here, unlike Glide's, which supports both.
 */
public final class ByteBufferStream extends InputStream {
    private final ByteBuffer buffer;

    public ByteBufferStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
    }

    @Override
    public int read(byte[] bytes, int offset, int count) {
        if (!buffer.hasRemaining()) return -1;
        count = Math.min(count, buffer.remaining());
        buffer.get(bytes, offset, count);
        return count;
    }
}
