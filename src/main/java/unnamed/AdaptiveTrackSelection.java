/*
 * Keeps one chosen track and changes it only when that track becomes excluded, then picks the
 * highest-index track still allowed at the current elapsed-realtime clock.
 */
package unnamed;

import android.os.SystemClock;

import java.util.List;

public final class AdaptiveTrackSelection extends BaseSelection {
    public int selectedIndex;

    @Override
    public final void evaluate(long playbackPositionUs, long bufferedDurationUs, long durationUs, List queue, ChunkIterator[] mediaChunkIterators) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The current track is kept whenever it is not excluded; otherwise the scan below runs,
        // and if every track is excluded StateChecks.fail is called. Example: length 4 with track
        // 3 excluded and track 2 allowed sets selectedIndex to 2.
        if (!isExcluded(this.selectedIndex, elapsedRealtime)) {
            return;
        }
        // Fall back to the highest-index track that is not excluded
        for (int i = length - 1; i >= 0; i--) {
            if (!isExcluded(i, elapsedRealtime)) {
                this.selectedIndex = i;
                return;
            }
        }
        StateChecks.fail();
    }

    @Override
    public final int getSelectionReason() {
        return 0;
    }

    @Override
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public final Object getSelectionData() {
        return null;
    }

    public AdaptiveTrackSelection(SelectionGroup group, int[] tracks) {
        super(group, tracks);
    }
}
