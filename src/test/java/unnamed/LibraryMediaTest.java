/*
 * Robolectric tests of SeekableDataInput seeking, of AdaptiveTrackSelection choosing and excluding
 * tracks, and of DelegatingChronology as a DASH segment index. The index is tested over
 * fixed-duration, live and timeline segment templates. representation wraps each SegmentSource
 * with one base URL so that segment URIs can be checked.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.EOFException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Seeking, track selection and the DASH segment index. */
@RunWith(RobolectricTestRunner.class)
public class LibraryMediaTest {
    /**
     * Long.MIN_VALUE + 1, passed where a period or time is not known.
     */
    private static final long UNSET = -9223372036854775807L;

    private static DelegatingChronology representation(SegmentSource segments) {
        SourceList sources = new SourceList();
        sources.add("http://127.0.0.1/dash/");
        return new DelegatingChronology(null, sources, segments, new ArrayList());
    }

    @Test
    public void seekGoesForwardBySkippingAndBackwardFromTheStart() throws Exception {
        byte[] bytes = new byte[200];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        SeekableDataInput input = new SeekableDataInput(bytes);
        // Byte i holds value i, so each read shows the position: forward to 100, forward again to
        // 150, then back to 40.
        input.seekTo(100);
        assertEquals(100, input.read());
        input.seekTo(150);
        assertEquals(150, input.read());
        input.seekTo(40);
        assertEquals(40, input.read());
        // Seeking past the 200 bytes throws EOFException.
        assertThrows(EOFException.class, () -> input.seekTo(300));
    }

    @Test
    public void selectionKeepsItsTrackUntilExcludedThenTakesTheHighestLeft() {
        AdaptiveTrackSelection selection = new AdaptiveTrackSelection(new SelectionGroup(), new int[] {0, 1, 2});
        selection.evaluate(0, 0, 0, null, null);
        assertEquals(0, selection.getSelectedIndex());
        // Excluding the selected track forces a new choice, the highest index left, which is 2.
        selection.exclude(0, 60_000);
        selection.evaluate(0, 0, 0, null, null);
        assertEquals(2, selection.getSelectedIndex());
        selection.exclude(1, 60_000);
        selection.exclude(2, 60_000);
        // With every track excluded, evaluate throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> selection.evaluate(0, 0, 0, null, null));
    }

    @Test
    public void fixedDurationSegmentsCoverTheKnownPeriod() {
        // Numbering starts at 10, with 2,000,000 per segment.
        DelegatingChronology dash = representation(new SegmentSource(10, null, 2_000_000, 0, 0, "seg-$Number$.m4s"));
        assertSame(dash, dash.index());
        // A 9,000,000 period needs ceil(9 / 2) = 5 segments, numbered 10 to 14.
        assertEquals(5, dash.segmentCount(9_000_000));
        // 5,000,000 / 2,000,000 is 2 whole segments, giving number 10 + 2 = 12. A time past the
        // period clamps to the last segment, 14.
        assertEquals(12, dash.segmentNumber(5_000_000, 9_000_000));
        assertEquals(14, dash.segmentNumber(20_000_000, 9_000_000));
        // Segment 12 starts at (12 − 10) × 2,000,000 = 4,000,000.
        assertEquals(4_000_000, dash.segmentTime(12));
        assertEquals(2_000_000, dash.segmentDuration(13, 9_000_000));
        // The last segment is cut at the period: 9,000,000 − 8,000,000 = 1,000,000.
        assertEquals(1_000_000, dash.segmentDuration(14, 9_000_000));
        assertEquals("http://127.0.0.1/dash/seg-12.m4s", dash.segmentUri(12).uri);
        assertEquals(12_000_000, dash.nextAvailableTime(9_000_000, 0));
    }

    @Test
    public void liveSegmentsBecomeAvailableAsTheyEndLessTheOffset() {
        DelegatingChronology dash = representation(new SegmentSource(10, null, 2_000_000, 1_000_000, 50_000_000, "seg-$Number$.m4s"));
        // Without a known period, the count is -1.
        assertEquals(-1, dash.segmentCount(UNSET));
        // 61,000,000 − 50,000,000 = 11,000,000, plus the 1,000,000 offset, reaches 12,000,000, the
        // end of the sixth segment, so six are available. The seventh ends at 14,000,000 and
        // becomes available 1,000,000 earlier, at 13,000,000.
        assertEquals(6, dash.availableSegmentCount(UNSET, 61_000_000));
        assertEquals(13_000_000, dash.nextAvailableTime(UNSET, 61_000_000));
    }

    @Test
    public void timelineListsEachSegmentAndGivesNoNextTime() {
        // The four boundaries 0, 3, 5 and 9 make three segments, numbered from 1.
        DelegatingChronology dash = representation(new SegmentSource(1, new long[] {0, 3, 5, 9}, 0, 0, 0, "s$Number$"));
        assertTrue(dash.isExplicit());
        assertEquals(3, dash.segmentCount(UNSET));
        // Time 4 falls in [3, 5), which is segment 2. Time 20 clamps to the last segment, 3, whose
        // duration is 9 − 5 = 4.
        assertEquals(2, dash.segmentNumber(4, UNSET));
        assertEquals(3, dash.segmentNumber(20, UNSET));
        assertEquals(4, dash.segmentDuration(3, UNSET));
        // A timeline gives no next available time, only UNSET.
        assertEquals(UNSET, dash.nextAvailableTime(UNSET, 0));
    }
}
