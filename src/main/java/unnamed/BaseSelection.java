package unnamed;

import android.os.SystemClock;

import java.util.List;

/**
 * A track selection among some tracks of a group; each track may be excluded for a while.
 */
public abstract class BaseSelection {
    public final SelectionGroup group;
    public final int[] tracks;
    public final int length;
    private final long[] excludedUntil;

    public BaseSelection(SelectionGroup group, int[] tracks) {
        this.group = group;
        this.tracks = tracks.clone();
        this.length = tracks.length;
        this.excludedUntil = new long[tracks.length];
    }

    /** Excludes the track at index for durationMs from now. */
    public void exclude(int index, long durationMs) {
        excludedUntil[index] = Math.max(excludedUntil[index], SystemClock.elapsedRealtime() + durationMs);
    }

    public boolean isExcluded(int index, long nowMs) {
        return excludedUntil[index] > nowMs;
    }

    public abstract void evaluate(long playbackPositionUs, long bufferedDurationUs, long durationUs, List queue, ChunkIterator[] mediaChunkIterators);

    public abstract int getSelectionReason();

    public abstract int getSelectedIndex();

    public abstract Object getSelectionData();
}
