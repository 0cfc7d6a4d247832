package unnamed;

/**
 * Maps 90 kHz MPEG timestamps to sample times in microseconds: the first timestamp adjusted
 * becomes the first sample time, and later ones keep that offset. A first sample time of
 * Long.MAX_VALUE keeps timestamps unshifted. -9223372036854775807L marks an unset time.
 */
public final class TimestampMapper {
    public long firstSampleUs;
    public long offsetUs;
    /** The last timestamp adjusted, in microseconds before the offset. */
    public long lastTime;

    public TimestampMapper(long firstSampleUs) {
        resetTo(firstSampleUs);
    }

    public synchronized void resetTo(long firstSampleUs) {
        this.firstSampleUs = firstSampleUs;
        this.offsetUs = firstSampleUs == Long.MAX_VALUE ? 0 : -9223372036854775807L;
        this.lastTime = -9223372036854775807L;
    }

    public synchronized long firstSampleTime() {
        return firstSampleUs;
    }

    public synchronized long offsetTime() {
        return offsetUs;
    }

    public long ptsToUs(long pts) {
        return pts * 1000000 / 90000;
    }

    public synchronized long adjustUs(long pts) {
        long timeUs = ptsToUs(pts);
        if (offsetUs == -9223372036854775807L) {
            offsetUs = firstSampleUs - timeUs;
        }
        lastTime = timeUs;
        return timeUs + offsetUs;
    }
}
