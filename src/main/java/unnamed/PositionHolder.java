/*
 * Holds one mutable byte position that TsExtractor.read sets when it returns 1.
 */
package unnamed;

public final class PositionHolder {
    public long position;

    public PositionHolder() {
        position = Long.MIN_VALUE;
    }

    public PositionInfo createSeekMap() {
        return new PositionInfo(this);
    }

    public PositionHolder(int i) {}
}
