package unnamed;

/** Reads fields of any bit width from a byte array, most significant bit first. */
public final class BitBuffer {
    public final byte[] data;
    public final int limit;
    /** The read position in bits. */
    public int position;

    public BitBuffer(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Fills the first count bytes from source and rewinds. */
    public void load(PacketBuffer source, int count) {
        source.readBytes(data, 0, count);
        position = 0;
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++, position++) {
            value = value << 1 | (data[position >> 3] >> (7 - (position & 7)) & 1);
        }
        return value;
    }

    public void skipBits(int count) {
        position += count;
    }
}
