package unnamed;

/** Transport stream packet helpers. */
public final class TsPackets {
    /**
     * The PCR base (90 kHz) of the packet at start when it belongs to pcrPid, has no error flag
     * and carries a PCR in its adaptation field; -9223372036854775807L otherwise. Moves the buffer.
     */
    public static long readPcr(PacketBuffer buffer, int start, int pcrPid) {
        buffer.setPosition(start);
        if (buffer.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int header = buffer.readInt();
        if ((header & 0x800000) != 0 || (header & 0x1FFF00) >> 8 != pcrPid || (header & 0x20) == 0) {
            return -9223372036854775807L;
        }
        if (buffer.readUnsignedByte() >= 7 && buffer.bytesLeft() >= 7 && (buffer.readUnsignedByte() & 0x10) != 0) {
            byte[] d = buffer.data;
            int p = buffer.position;
            return (d[p] & 0xFFL) << 25 | (d[p + 1] & 0xFF) << 17 | (d[p + 2] & 0xFF) << 9 | (d[p + 3] & 0xFF) << 1 | (d[p + 4] & 0xFF) >> 7;
        }
        return -9223372036854775807L;
    }
}
