package unnamed;

/**
 * Segment numbers, times (microseconds) and URIs of a representation. duration is the period's
 * (-9223372036854775807L when unknown), time the current wall-clock time.
 */
public interface SegmentIndex {
    long segmentTime(long number);

    long segmentNumber(long time, long duration);

    long segmentDuration(long number, long duration);

    long firstAvailableSegment(long duration, long time);

    long nextAvailableTime(long duration, long time);

    UriRange segmentUri(long number);

    boolean isExplicit();

    long firstSegmentNumber();

    long segmentCount(long duration);

    long availableSegmentCount(long duration, long time);
}
