package unnamed;

/**
 * Seeks by binary search: the seek map guesses a byte position for a time from the bytes per
 * microsecond, and a pending operation narrows the range with the PcrSeeker's results until the
 * target is found or the range is smaller than minRange.
 */
public final class SearchSeeker {
    public final TimeConverter converter;
    public final PcrSeeker seeker;
    public final long durationUs;
    public final long ceilingTimeUs;
    public final long floorByte;
    public final long ceilingByte;
    public final long bytesPerFrame;
    public final int minRange;
    /** {seek time, target, floor time, ceiling time, floor byte, ceiling byte}; null when no seek is pending. */
    public long[] pendingOperation;
    public final SeekMap seekMap = new SeekMap() {
        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public long getPosition(long timeUs) {
            return guess(converter.convert(timeUs), 0, ceilingTimeUs, floorByte, ceilingByte);
        }
    };

    public SearchSeeker(TimeConverter converter, PcrSeeker seeker, long durationUs, long ceilingTimeUs, long floorByte, long ceilingByte, long bytesPerFrame, int minRange) {
        this.converter = converter;
        this.seeker = seeker;
        this.durationUs = durationUs;
        this.ceilingTimeUs = ceilingTimeUs;
        this.floorByte = floorByte;
        this.ceilingByte = ceilingByte;
        this.bytesPerFrame = bytesPerFrame;
        this.minRange = minRange;
    }

    public void setTarget(long timeUs) {
        if (pendingOperation == null || pendingOperation[0] != timeUs) {
            pendingOperation = new long[]{timeUs, converter.convert(timeUs), 0, ceilingTimeUs, floorByte, ceilingByte};
        }
    }

    public long guess(long target, long floorTime, long ceilingTime, long floorPosition, long ceilingPosition) {
        if (floorPosition + 1 >= ceilingPosition || floorTime + 1 >= ceilingTime) {
            return floorPosition;
        }
        long skip = (long) ((target - floorTime) * (float) (ceilingPosition - floorPosition) / (ceilingTime - floorTime));
        return Math.max(floorPosition, Math.min(ceilingPosition - 1, floorPosition + skip - bytesPerFrame - skip / 20));
    }

    /** One step of the pending seek, with StreamExtractor.read's results. */
    public int handleSeek(MediaInput input, PositionHolder holder) {
        while (true) {
            long[] op = pendingOperation;
            if (op[5] - op[4] <= minRange) {
                return finish(input, holder, op[4]);
            }
            long next = guess(op[1], op[2], op[3], op[4], op[5]);
            if (input.getPosition() != next) {
                holder.position = next;
                return 1;
            }
            input.resetPeek();
            long[] result = seeker.search(input, op[1]);
            if (result[0] == 1) {
                op[3] = result[1];
                op[5] = result[2];
            } else if (result[0] == 2) {
                op[2] = result[1];
                op[4] = result[2];
            } else {
                return finish(input, holder, result[0] == 0 ? result[2] : next);
            }
        }
    }

    private int finish(MediaInput input, PositionHolder holder, long position) {
        pendingOperation = null;
        input.resetPeek();
        if (input.getPosition() == position) {
            return 0;
        }
        holder.position = position;
        return 1;
    }
}
