package unnamed;

import java.io.IOException;

/** A source of bytes read in order: read returns the count read, or -1 at the end. */
public interface ByteSource {
    int read(byte[] target, int offset, int length) throws IOException;
}
