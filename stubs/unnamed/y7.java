// Stand-in for Glide's ByteBufferUtil: c rewinds a buffer to its start.
package unnamed;

import java.nio.ByteBuffer;

public final class y7 {
    public static ByteBuffer c(ByteBuffer buffer) {
        return buffer.position(0);
    }
}
