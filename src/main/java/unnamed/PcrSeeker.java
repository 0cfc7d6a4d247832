package unnamed;

/** Looks in the 112800 bytes from the input's position for the PCR packet nearest before a time. */
public final class PcrSeeker {
    public final int pcrPid;
    public final TimestampMapper timestamps;
    public final PacketBuffer buffer = new PacketBuffer();

    public PcrSeeker(int pcrPid, TimestampMapper timestamps) {
        this.pcrPid = pcrPid;
        this.timestamps = timestamps;
    }

    /**
     * Returns {kind, time, position}: kind 0 found (read from position), 1 the range starts after
     * the target (first PCR time, range start), 2 it ends before it (last PCR time, range end), 3 no
     * PCR in range. A PCR within 100 ms before the target counts as found.
     */
    public long[] search(MediaInput input, long targetUs) {
        long base = input.getPosition();
        int limit = (int) Math.min(112800, input.getLength() - base);
        buffer.reset(limit);
        input.peekFully(buffer.data, 0, limit);
        long lastUs = -9223372036854775807L;
        int lastStart = 0;
        int end = 0;
        for (int start = 0; ; start += 188) {
            while (start < limit && buffer.data[start] != 0x47) {
                start++;
            }
            if (start + 188 > limit) {
                break;
            }
            long pcr = TsPackets.readPcr(buffer, start, pcrPid);
            if (pcr != -9223372036854775807L) {
                long timeUs = timestamps.adjustUs(pcr);
                if (timeUs > targetUs) {
                    return lastUs == -9223372036854775807L ? new long[]{1, timeUs, base} : new long[]{0, 0, base + lastStart};
                }
                if (timeUs + 100000 > targetUs) {
                    return new long[]{0, 0, base + start};
                }
                lastUs = timeUs;
                lastStart = start;
            }
            end = start + 188;
        }
        return lastUs != -9223372036854775807L ? new long[]{2, lastUs, base + end} : new long[]{3, 0, 0};
    }
}
