package unnamed;

/** A byte array read from a position up to a limit, big-endian. */
public final class PacketBuffer {
    public byte[] data;
    public int position;
    public int limit;

    public PacketBuffer() {
        this(new byte[0], 0);
    }

    public PacketBuffer(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Makes room for limit bytes (a new array when the current one is shorter) and rewinds. */
    public void reset(int limit) {
        reset(data.length < limit ? new byte[limit] : data, limit);
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skip(int count) {
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public int readInt() {
        return readUnsignedShort() << 16 | readUnsignedShort();
    }

    public void readBytes(byte[] target, int offset, int length) {
        System.arraycopy(data, position, target, offset, length);
        position += length;
    }
}
