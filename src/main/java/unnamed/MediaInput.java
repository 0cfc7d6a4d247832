package unnamed;

/**
 * Extractor input: reads move the position, peeks look ahead of it without moving it until
 * resetPeek. I/O errors and an early end (EOFException) are thrown unchecked.
 */
public interface MediaInput extends ByteSource {
    @Override
    int read(byte[] target, int offset, int length);

    void peekFully(byte[] target, int offset, int length);

    void resetPeek();

    long getPosition();

    /** The input's length in bytes, or -1 when unknown. */
    long getLength();
}
