/*
 * Runs end-to-end playback tests against the stub server under Robolectric. start signs in and
 * forces the live format to m3u8. watch presses home's watch button, preview opens the live
 * catalogue and clicks its first channel, and row and choose click entries by position in the
 * settings list or the latest dialog. idle and await drive the paused main looper, so the app's
 * timers run in simulated seconds; these include the periodic progress saves and the hiding of the
 * controls. Other test classes call these static helpers, so a change to them also changes those
 * tests.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.jalrivik.tv.MainActivity;
import com.jrplay.lumiaplay.R;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Playback from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Forcing m3u8 makes live URLs end in .m3u8, as the /live/demo/demo123/101.m3u8 check below
     * expects; SettingsTest shows .ts before the format is changed.
     */
    static MainActivity start() throws Exception {
        MainActivity activity = SettingsTest.signedIn();
        activity.panel.prefs.edit().putString("live_format", "m3u8").commit();
        return activity;
    }

    /**
     * Polls at most 400 times, running due looper tasks and sleeping 25 ms each round. That allows
     * roughly ten seconds of real time for stub-server responses, and the final assertion fails
     * the test if the condition never turned true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // idle(0) runs only tasks already due without moving the simulated clock.
            idle(0);
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Advances the paused main-looper clock by whole seconds and runs each task that falls due;
     * idle(600) is ten simulated minutes.
     */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so an off-screen position
     * makes the click throw NullPointerException.
     */
    static void row(PlayerControls controls, int position) {
        controls.settingsView.getLayoutManager().findViewByPosition(position).performClick();
    }

    /** Presses home's watch button once a featured title has enabled it. */
    static PlayerOverlay watch(MainActivity activity) throws InterruptedException {
        View watch = activity.root.findViewWithTag("home-watch");
        await(watch::isEnabled);
        watch.performClick();
        return activity.playerOverlay;
    }

    /**
     * Clicks the view tagged choice-<index> in the most recently shown dialog, then runs due tasks
     * so the choice is applied before the caller asserts.
     */
    static void choose(int index) {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("choice-" + index).performClick();
        idle(0);
    }

    /**
     * Opening the live catalogue replaces currentScreen, which is cast to LiveTvScreen. The await
     * covers the channel grid filling asynchronously before its first row exists to click.
     */
    static LiveTvScreen preview(MainActivity activity) throws Exception {
        activity.catalog("live").open();
        LiveTvScreen live = (LiveTvScreen) activity.currentScreen;
        await(() -> live.channelGrid.getLayoutManager().findViewByPosition(0) != null);
        live.channelGrid.getLayoutManager().findViewByPosition(0).performClick();
        return live;
    }

    /**
     * Back on the film must release its player and detach the overlay. The live preview then
     * creates a new player, so player is read from the activity again before the live assertions.
     */
    @Test public void playsFromHomeAndLiveListBackStopsPreviewFollowsScreenAutoplayHonoured() throws Exception {
        MainActivity activity = start();
        PlayerOverlay overlay = watch(activity);
        ChannelItem film = activity.nowPlaying;
        PlayerImpl player = activity.player;
        assertEquals(StubServerSupport.base() + "/movie/demo/demo123/" + film.id + ".mp4", player.mediaItem);
        assertEquals(film.title, overlay.controls.title.getText().toString());
        assertEquals("Reproduzindo", overlay.controls.state.getText().toString());
        activity.onBackPressed();
        assertTrue(player.released);
        assertNull(activity.root.findViewWithTag("player-overlay"));
        assertNull(activity.playerOverlay);

        LiveTvScreen live = preview(activity);
        player = activity.player;
        assertNull(activity.playerOverlay);
        assertEquals(StubServerSupport.base() + "/live/demo/demo123/101.m3u8", player.mediaItem);
        assertTrue(live.previewContainer.findViewWithTag("player-overlay") != null);
        assertEquals("Canal Notícias, 24h · Reproduzindo", activity.playerStatus.getText().toString());
        // Opening the movie catalogue over the preview must pause it, and back must resume the
        // same player.
        activity.catalog("movie").open();
        assertFalse(player.isPlaying());
        activity.onBackPressed();
        assertTrue(player.isPlaying());
        // With autoplay turned off, clicking the channel again releases the player and the status
        // line ends in Pausado instead of Reproduzindo.
        activity.panel.prefs.edit().putBoolean("autoplay", false).commit();
        live.channelGrid.getLayoutManager().findViewByPosition(0).performClick();
        assertTrue(player.released);
        assertEquals("Canal Notícias, 24h · Pausado", activity.playerStatus.getText().toString());
    }

    @Test public void controlsFullScreenOverflowHideTimerSpeedAudioAndSubtitles() throws Exception {
        MainActivity activity = start();
        PlayerControls controls = watch(activity).controls;
        PlayerImpl player = activity.player;
        controls.fullScreenButton.performClick();
        assertTrue(controls.fullScreen);
        assertEquals("Sair da tela cheia", controls.fullScreenButton.getText().toString());
        controls.fullScreenButton.performClick();
        assertFalse(controls.fullScreen);

        // Overflow show and hide swap the basic and extra button rows; idle(1) lets the posted
        // work of each switch finish before visibility is read.
        controls.findViewById(R.id.exo_overflow_show).performClick();
        idle(1);
        assertEquals(View.VISIBLE, controls.extra.getVisibility());
        assertEquals(View.GONE, controls.basic.getVisibility());
        controls.findViewById(R.id.exo_overflow_hide).performClick();
        idle(1);
        assertEquals(View.GONE, controls.extra.getVisibility());
        // Five more idle seconds hide the whole control view. A D-pad centre press is consumed,
        // shows the controls again and leaves playback running.
        idle(5);
        assertEquals(View.GONE, controls.getVisibility());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(player.isPlaying());

        // Row 0 then row 4 picks 1.5x. That choice closes the window and becomes the first
        // subtext.
        controls.settingsButton.performClick();
        row(controls, 0);
        row(controls, 4);
        assertEquals(1.5f, player.speed, 0f);
        assertEquals("1.5x", controls.settingsAdapter.subTexts[0]);
        assertFalse(controls.settingsWindow.isShowing());
        controls.settingsButton.performClick();
        row(controls, 1);
        row(controls, 2);
        assertEquals(Map.of(1, 1), player.getTrackParameters().overrides);
        assertEquals("English (en)", controls.settingsAdapter.subTexts[1]);
        controls.subtitleButton.performClick();
        row(controls, 1);
        assertEquals(Map.of(1, 1, 3, 0), player.getTrackParameters().overrides);
        // Settings row 1 then row 0 removes the key-1 override but keeps the key-3 one set from
        // the subtitle menu, and the second subtext returns to Auto.
        controls.settingsButton.performClick();
        row(controls, 1);
        row(controls, 0);
        assertEquals(Map.of(3, 0), player.getTrackParameters().overrides);
        assertEquals("Auto", controls.settingsAdapter.subTexts[1]);
        assertFalse(controls.settingsWindow.isShowing());
    }

    /**
     * The overlay's tracks button hides the controls while its dialog is up. choose(1) leaves them
     * visible again, and choose(2) in the newest dialog gives overrides {3=1}.
     */
    @Test public void tracksAreChosenInTheOverlayAndOnTheLiveScreen() throws Exception {
        MainActivity activity = start();
        PlayerOverlay overlay = watch(activity);
        activity.root.findViewWithTag("player-tracks").performClick();
        assertEquals(View.GONE, overlay.controls.getVisibility());
        choose(1);
        assertEquals(View.VISIBLE, overlay.controls.getVisibility());
        choose(2);
        assertEquals(Map.of(3, 1), activity.player.getTrackParameters().overrides);
        activity.onBackPressed();

        LiveTvScreen live = preview(activity);
        live.audioButton.performClick();
        choose(1);
        assertEquals(Map.of(1, 0), activity.player.getTrackParameters().overrides);

        // Once a movie plays into the live screen, the audio dialog is driven directly: the radio
        // id 3 is checked and confirmed with the positive button, giving {1=1}.
        activity.play(activity.panel.streamsByKind.get("movie").get(0), true);
        live.audioButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.exo_track_selection_view)).check(3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Map.of(1, 1), activity.player.getTrackParameters().overrides);
    }

    /**
     * Events go straight into the player's videoEvents listener. The size is appended to the state
     * text, and a codec error replaces the state part while keeping the size.
     */
    @Test public void videoSizeAndErrorsReachTheOverlayThroughPlayerAndAnalytics() throws Exception {
        MainActivity activity = start();
        PlayerOverlay overlay = watch(activity);
        activity.player.videoEvents.videoSizeChanged(new VideoSize(1920, 1080));
        idle(0);
        assertEquals("Reproduzindo · 1920x1080", overlay.controls.state.getText().toString());
        activity.player.videoEvents.videoCodecError(new IllegalStateException("sem decodificador"));
        idle(0);
        assertEquals("Erro no vídeo: sem decodificador · 1920x1080", overlay.controls.state.getText().toString());
    }

    @Test public void progressIsSavedResumedListedAndDroppedWhenFinished() throws Exception {
        MainActivity activity = start();
        watch(activity);
        ChannelItem film = activity.nowPlaying;
        PanelClient panel = activity.panel;
        idle(1800);
        // Saved every ten seconds while playing; a view's frame may step the clock, so no exact figure.
        assertEquals(1_800_000d, panel.database.progressOf(film, panel.sessionKey), 10_000d);
        // Keeps the closing player so its last position can be compared with the value saved when
        // back releases it.
        PlayerImpl closed = activity.player;
        activity.onBackPressed();
        long saved = panel.database.progressOf(film, panel.sessionKey);
        assertEquals(closed.getCurrentPosition(), saved);
        // The Continuar Assistindo list loads asynchronously, so the await waits until exactly one
        // entry is shown.
        CatalogView.openList(activity, "Continuar Assistindo");
        BaseScreen list = (BaseScreen) activity.currentScreen;
        await(() -> list.shown.size() == 1);
        assertEquals(film.id, list.shown.get(0).id);
        // Playing the film again must start from the saved position, not from zero.
        activity.play(film, false);
        assertEquals(saved, activity.player.getCurrentPosition());
        // The test treats 4030 more seconds as enough to finish the film. Finishing resets its
        // progress to 0 and drops it from continue-watching.
        idle(4030);
        assertEquals(0L, panel.database.progressOf(film, panel.sessionKey));
        assertTrue(panel.database.continueWatching(panel.sessionKey).isEmpty());
    }
}
