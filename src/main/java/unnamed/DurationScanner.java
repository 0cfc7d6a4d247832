package unnamed;

/**
 * State of a transport stream's duration pass: the first and last PCR found near the input's ends
 * and the duration between them. timestamps reads PCRs unshifted until finish, and from then on
 * as times from the first PCR, for the seeker.
 */
public final class DurationScanner {
    public final int kind;
    public final TimestampMapper timestamps = new TimestampMapper(Long.MAX_VALUE);
    public final PacketBuffer buffer = new PacketBuffer();
    public boolean done;
    public boolean firstPcrRead;
    public boolean lastPcrRead;
    public long firstPcr = -9223372036854775807L;
    public long lastPcr = -9223372036854775807L;
    public long durationUs = -9223372036854775807L;

    public DurationScanner(int kind) {
        this.kind = kind;
    }

    public void finish(MediaInput input) {
        if (firstPcr != -9223372036854775807L) {
            timestamps.offsetUs = -timestamps.ptsToUs(firstPcr);
        }
        buffer.reset(new byte[0], 0);
        done = true;
        input.resetPeek();
    }
}
