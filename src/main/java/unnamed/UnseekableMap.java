package unnamed;

/** The seek map of an input that can only be read from its start. */
public final class UnseekableMap implements SeekMap {
    public final long durationUs;

    public UnseekableMap(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getPosition(long timeUs) {
        return 0;
    }
}
