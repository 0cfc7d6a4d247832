/*
 * Reads a stream through a peek buffer. peek fetches bytes ahead into peekBuffer without moving
 * position, and read hands out those buffered bytes before asking the source again. peekPosition
 * marks how far peeking has gone within the buffered bytes, and resetPeek rewinds it to 0 so the
 * same bytes can be peeked again. position counts only bytes actually read, starting from the
 * value given to the constructor.
 */
package unnamed;

import java.io.EOFException;
import java.util.Arrays;

import lombok.SneakyThrows;

/** MediaInput over a ByteSource that starts at a known stream position; peeked bytes are kept until read. */
public final class BufferedMediaInput implements MediaInput {
    public final ByteSource source;
    public final long length;
    public long position;
    public byte[] peekBuffer = new byte[8192];
    public int peekLength;
    public int peekPosition;

    public BufferedMediaInput(ByteSource source, long position, long length) {
        this.source = source;
        this.position = position;
        this.length = length;
    }

    @Override
    @SneakyThrows
    public int read(byte[] target, int offset, int count) {
        // Takes from the peek buffer first; whenever it holds anything, this call returns only
        // buffered bytes, even if count is larger.
        int n = Math.min(peekLength, count);
        if (n > 0) {
            System.arraycopy(peekBuffer, 0, target, offset, n);
            peekLength -= n;
            // Read bytes leave the buffer, so the peek mark moves back with them, clamped at 0;
            // for example, 10 peeked and 4 read leaves peekPosition at 6.
            peekPosition = Math.max(0, peekPosition - n);
            // Shifts the remaining buffered bytes to the front, so index 0 is always the next
            // unread byte.
            System.arraycopy(peekBuffer, n, peekBuffer, 0, peekLength);
        } else if ((n = source.read(target, offset, count)) == -1) {
            return -1;
        }
        position += n;
        return n;
    }

    /**
     * Copies the next count bytes after the peek position and moves that position. At the end of
     * the input it returns false when allowed and nothing was peeked, and throws EOFException else.
     */
    @SneakyThrows
    public boolean peek(byte[] target, int offset, int count, boolean allowEndOfInput) {
        int end = peekPosition + count;
        // Grows the buffer to the needed end plus 8192 spare bytes, keeping the bytes already
        // buffered.
        if (peekBuffer.length < end) {
            peekBuffer = Arrays.copyOf(peekBuffer, end + 8192);
        }
        while (peekLength < end) {
            int n = source.read(peekBuffer, peekLength, end - peekLength);
            if (n == -1) {
                // peekLength equals peekPosition only when none of this call's bytes arrived, so a
                // partially filled peek always throws.
                if (allowEndOfInput && peekLength == peekPosition) {
                    return false;
                }
                throw new EOFException();
            }
            peekLength += n;
        }
        System.arraycopy(peekBuffer, peekPosition, target, offset, count);
        peekPosition = end;
        return true;
    }

    @Override
    public void peekFully(byte[] target, int offset, int count) {
        peek(target, offset, count, false);
    }

    @SneakyThrows
    public void skip(int count) {
        // The scratch buffer is capped at 4096 bytes. Skipping goes through read, so buffered peek
        // bytes are used up first and position advances.
        byte[] scratch = new byte[Math.min(count, 4096)];
        while (count > 0) {
            int n = read(scratch, 0, Math.min(count, scratch.length));
            if (n == -1) {
                throw new EOFException();
            }
            count -= n;
        }
    }

    @Override
    public void resetPeek() {
        peekPosition = 0;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLength() {
        return length;
    }
}
