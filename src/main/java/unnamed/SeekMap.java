package unnamed;

/** A seek map: whether and where in the input a time can be sought. */
public interface SeekMap {
    boolean isSeekable();

    /** The duration in microseconds, or -9223372036854775807L when unknown. */
    long getDurationUs();

    /** The byte position to start reading from for timeUs. */
    long getPosition(long timeUs);
}
