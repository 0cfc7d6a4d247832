/*
 * Checks the rules beneath the player's settings and subtitle menus. After the player is released,
 * the first row of either menu no longer changes anything. Each menu's reset clears only part of
 * the track parameters. Saved progress follows playback speed, freezes while paused and gets no
 * live entry. Every test starts the signed-in app and clicks menu rows by position through
 * PlaybackTest's helpers, so the row order of both menus is part of what these tests fix.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.PlaybackTest.row;

import com.jalrivik.tv.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under playback: the command-29 gate, what each track reset clears, the saved progress. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
    /**
     * Before release, settings row 1 then row 2 gives overrides {1=1}, and subtitle row 1 adds
     * {3=0}. After release, row 0 in each menu must leave the window open, the map at {1=1, 3=0}
     * and the second settings subtext on the earlier choice.
     */
    @Test public void autoAndSubtitlesOffNeedCommand29() throws Exception {
        MainActivity activity = PlaybackTest.start();
        PlayerControls controls = PlaybackTest.watch(activity).controls;
        controls.settingsButton.performClick();
        row(controls, 1);
        row(controls, 2);
        controls.subtitleButton.performClick();
        row(controls, 1);
        // Releasing the player is the only change between the two rounds of clicks, so any
        // difference in outcome comes from the player's state after release.
        activity.player.release();
        controls.settingsButton.performClick();
        row(controls, 1);
        row(controls, 0);
        assertTrue(controls.settingsWindow.isShowing());
        controls.subtitleButton.performClick();
        row(controls, 0);
        assertTrue(controls.settingsWindow.isShowing());
        assertEquals(Map.of(1, 1, 3, 0), activity.player.getTrackParameters().overrides);
        assertEquals("English (en)", controls.settingsAdapter.subTexts[1]);
    }

    /**
     * Seeds the parameters directly so each reset has something to clear: overrides for keys 1 and
     * 3, type 1 disabled, a preferred text language and role flags.
     */
    @Test public void autoClearsOnlyAudioAndSubtitlesOffOnlyText() throws Exception {
        MainActivity activity = PlaybackTest.start();
        PlayerControls controls = PlaybackTest.watch(activity).controls;
        TrackParametersBuilder builder = new TrackParametersBuilder(activity.player.getTrackParameters());
        builder.setOverride(1, 1);
        builder.setOverride(3, 0);
        builder.setTrackTypeDisabled(1, true);
        builder.setPreferredTextLanguages(new String[]{"pt"});
        builder.preferredTextRoleFlags = 1;
        activity.player.setTrackParameters(new TrackParameters(builder));

        // Settings row 1 then row 0 must drop only the key-1 override and the disabled type; the
        // key-3 override and every text preference survive.
        controls.settingsButton.performClick();
        row(controls, 1);
        row(controls, 0);
        TrackParameters parameters = activity.player.getTrackParameters();
        assertEquals(Map.of(3, 0), parameters.overrides);
        assertEquals(Set.of(), parameters.disabledTypes);
        assertArrayEquals(new String[]{"pt"}, parameters.preferredTextLanguages);
        assertEquals(1, parameters.preferredTextRoleFlags);

        // Settings row 1 then row 1 sets override 1 to 0. Subtitle row 0 then removes the key-3
        // override, empties the text languages, zeroes the role flags and leaves
        // ignoredTextSelectionFlags at -3.
        controls.settingsButton.performClick();
        row(controls, 1);
        row(controls, 1);
        controls.subtitleButton.performClick();
        row(controls, 0);
        parameters = activity.player.getTrackParameters();
        assertEquals(Map.of(1, 0), parameters.overrides);
        assertArrayEquals(new String[0], parameters.preferredTextLanguages);
        assertEquals(0, parameters.preferredTextRoleFlags);
        assertEquals(-3, parameters.ignoredTextSelectionFlags);
    }

    /**
     * Settings row 0 then row 5 is the speed choice the assertion below treats as 2x; in
     * PlaybackTest, row 4 of the same list gives 1.5x.
     */
    @Test public void progressFollowsSpeedStopsWhilePausedAndLiveSavesNone() throws Exception {
        MainActivity activity = PlaybackTest.start();
        PlayerOverlay overlay = PlaybackTest.watch(activity);
        PanelClient panel = activity.panel;
        overlay.controls.settingsButton.performClick();
        row(overlay.controls, 0);
        row(overlay.controls, 5);
        long start = activity.player.getCurrentPosition();
        PlaybackTest.idle(600);
        // Ten minutes at 2x, saved at the last ten-second tick.
        assertEquals(start + 1_200_000d, panel.database.progressOf(overlay.item, panel.sessionKey), 20_000d);
        // The play button pauses here. Another 300 simulated seconds pass, and back must save
        // exactly the paused position, so no progress was counted while paused.
        overlay.controls.playButton.performClick();
        long paused = activity.player.getCurrentPosition();
        PlaybackTest.idle(300);
        activity.onBackPressed();
        assertEquals(paused, panel.database.progressOf(overlay.item, panel.sessionKey));
        // A live preview then plays for 600 seconds, and continue-watching must still hold only
        // the film's movie: key, so live playback adds no entry.
        PlaybackTest.preview(activity);
        PlaybackTest.idle(600);
        assertEquals(List.of("movie:" + overlay.item.id), panel.database.continueWatching(panel.sessionKey));
    }
}
