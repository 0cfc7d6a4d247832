package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** An audio processor of a chain. */
public interface AudioProcessor {
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
}
