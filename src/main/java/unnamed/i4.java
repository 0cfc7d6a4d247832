package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** An audio processor of a chain; a is the empty buffer. */
public interface i4 {
    ByteBuffer a = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
}
