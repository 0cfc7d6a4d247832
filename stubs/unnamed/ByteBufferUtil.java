// Stand-in for Glide's ByteBufferUtil: rewind takes a buffer back to its start.
package unnamed;

import java.nio.ByteBuffer;

public final class ByteBufferUtil {
    public static ByteBuffer rewind(ByteBuffer buffer) {
        return buffer.position(0);
    }
}
