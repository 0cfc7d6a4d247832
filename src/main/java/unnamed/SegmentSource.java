package unnamed;

import java.net.URI;
import java.util.Arrays;

/**
 * A representation's segments, numbered from firstNumber: either listed in timeline (each start,
 * then the end of the last) or all durationUs long. A live period (unknown duration) started at
 * wall-clock liveStartUs; a segment may be fetched availabilityOffset before it ends. media names
 * each segment, "$Number$" standing for its number.
 */
public final class SegmentSource {
    private static final long UNSET = -9223372036854775807L;
    public final long firstNumber;
    public final long[] timeline;
    public final long durationUs;
    public final long availabilityOffset;
    public final long liveStartUs;
    public final String media;

    public SegmentSource(long firstNumber, long[] timeline, long durationUs, long availabilityOffset, long liveStartUs, String media) {
        this.firstNumber = firstNumber;
        this.timeline = timeline;
        this.durationUs = durationUs;
        this.availabilityOffset = availabilityOffset;
        this.liveStartUs = liveStartUs;
        this.media = media;
    }

    /** -1 when the period's duration is unknown and no timeline lists the segments. */
    public long segmentCount(long duration) {
        if (timeline != null) return timeline.length - 1;
        return duration == UNSET ? -1 : (duration + durationUs - 1) / durationUs;
    }

    public long segmentTime(long number) {
        long index = number - firstNumber;
        return timeline != null ? timeline[(int) index] : index * durationUs;
    }

    /** The last segment of a known period ends with the period. */
    public long segmentDuration(long number, long duration) {
        if (timeline != null) return timeline[(int) (number - firstNumber) + 1] - timeline[(int) (number - firstNumber)];
        long count = segmentCount(duration);
        return count != -1 && number == firstNumber + count - 1 ? duration - segmentTime(number) : durationUs;
    }

    /** The segment holding time, kept within the known segments. */
    public long segmentNumber(long time, long duration) {
        if (timeline != null) {
            int index = Arrays.binarySearch(timeline, 0, timeline.length - 1, time);
            return firstNumber + (index >= 0 ? index : Math.max(0, -index - 2));
        }
        long count = segmentCount(duration);
        long number = firstNumber + Math.max(0, time) / durationUs;
        return count == -1 ? number : Math.min(number, firstNumber + count - 1);
    }

    public long firstAvailableSegment(long duration, long time) {
        return firstNumber;
    }

    /** All known segments, or in a live period those fetchable by time. */
    public long availableSegmentCount(long duration, long time) {
        long count = segmentCount(duration);
        return count != -1 ? count : Math.max(0, (time - liveStartUs + availabilityOffset) / durationUs);
    }

    public boolean isExplicit() {
        return timeline != null;
    }

    public UriRange segmentUri(MediaRepresentation representation, long number) {
        String path = media.replace("$Number$", Long.toString(number));
        return new UriRange(URI.create(representation.sources.get(0)).resolve(path).toString(), 0, -1);
    }
}
