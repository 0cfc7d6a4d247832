/*
 * Acts as a media representation that is also its own segment index: index() returns the object
 * itself. Every segment query is forwarded to the SegmentSource given to the constructor, which
 * the superclass also receives; this covers number, time, duration, count, availability and URI.
 * There is neither a cache key nor a separate index URI, so both return null.
 */
package unnamed;

import java.util.ArrayList;

public final class DelegatingChronology extends MediaRepresentation implements SegmentIndex {
    public final SegmentSource segments;

    public DelegatingChronology(TrackFormat format, SourceList sources, SegmentSource segments, ArrayList list) {
        super(format, sources, segments, list);
        this.segments = segments;
    }

    @Override
    public final String cacheKey() {
        return null;
    }

    @Override
    public final long segmentTime(long number) {
        return this.segments.segmentTime(number);
    }

    @Override
    public final long segmentNumber(long time, long duration) {
        return this.segments.segmentNumber(time, duration);
    }

    @Override
    public final SegmentIndex index() {
        return this;
    }

    @Override
    public final UriRange indexUri() {
        return null;
    }

    @Override
    public final long segmentDuration(long number, long duration) {
        return this.segments.segmentDuration(number, duration);
    }

    @Override
    public final long firstAvailableSegment(long duration, long time) {
        return this.segments.firstAvailableSegment(duration, time);
    }

    @Override
    public final long nextAvailableTime(long duration, long time) {
        // no time can be computed while a timeline is set
        if(this.segments.timeline != null) {
            return -9223372036854775807L;
        }
        // The segment just past the available window is the first available number plus the
        // available count. The result is that segment's end time less availabilityOffset. For
        // example, first 10 and count 5 give segment 15; with start 30000, duration 2000 and
        // offset 1000, the result is 31000.
        long first = this.segments.firstAvailableSegment(duration, time) + this.segments.availableSegmentCount(duration, time);
        long start = this.segments.segmentTime(first);
        return this.segments.segmentDuration(first, duration) + start - this.segments.availabilityOffset;
    }

    @Override
    public final UriRange segmentUri(long number) {
        return this.segments.segmentUri(this, number);
    }

    @Override
    public final boolean isExplicit() {
        return this.segments.isExplicit();
    }

    @Override
    public final long firstSegmentNumber() {
        return this.segments.firstNumber;
    }

    @Override
    public final long segmentCount(long duration) {
        return this.segments.segmentCount(duration);
    }

    @Override
    public final long availableSegmentCount(long duration, long time) {
        return this.segments.availableSegmentCount(duration, time);
    }
}
