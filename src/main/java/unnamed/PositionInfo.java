package unnamed;

/** A seek map of unknown duration that seeks every time to the holder's current position. */
public final class PositionInfo implements SeekMap {
    public final PositionHolder holder;

    public PositionInfo(PositionHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return -9223372036854775807L;
    }

    @Override
    public long getPosition(long timeUs) {
        return holder.position;
    }
}
