/*
 * Starts playback of one ChannelItem after closing any earlier overlay or player. It puts the
 * player's view into the activity's preview container, or as a full-screen layer over the root's
 * existing children. In the layered mode it hides the covered views and takes over
 * activity.keyHandler, and close gives both back. The class is also the player listener that
 * writes the status text, the tracks button's click listener, and the Runnable that repeats the
 * progress save. close must be called to end that repeating save and release the player.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalrivik.tv.MainActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Plays one item: a full-screen picture with the controls over the current screen, or, for a
 * live channel chosen in the live list, the live screen's preview behind the guide. The state is
 * shown in the controls and in activity.playerStatus. A film's or episode's position is saved
 * every ten seconds and on close, and playback starts from the saved one.
 */
public final class PlayerOverlay implements MediaPlayerApi.Listener, View.OnKeyListener, View.OnClickListener, Runnable {
    public final MainActivity activity;
    public final ChannelItem item;
    public final PlayerImpl player;
    public final PlayerControls controls;
    public final FrameLayout view;
    public final View.OnKeyListener previousKeyHandler;
    /** The screen's views, hidden under the overlay so that focus stays in it. */
    public final ArrayList<View> covered = new ArrayList<>();
    public OptionsDialog openDialog;
    public String error = "";

    public static PlayerOverlay open(MainActivity activity, ChannelItem item, boolean fromList) {
        // Closing an old overlay releases its player; a preview has no playerOverlay, so its
        // player is released directly.
        if (activity.playerOverlay != null) activity.playerOverlay.close();
        else if (activity.player != null) activity.player.release();
        // The preview path is taken only when the choice came from a list and the live screen is
        // current; otherwise the item gets the full layer.
        return new PlayerOverlay(activity, item, fromList && activity.currentScreen instanceof LiveTvScreen);
    }

    PlayerOverlay(MainActivity activity, ChannelItem item, boolean preview) {
        this.activity = activity;
        this.item = item;
        PanelClient panel = activity.panel;
        player = new PlayerImpl(activity.handler);
        view = new FrameLayout(activity);
        view.setBackgroundColor(0xFF000000);
        view.setTag("player-overlay");
        controls = new PlayerControls(activity);
        controls.player = player;
        controls.title.setText(item.title);
        activity.player = player;
        activity.nowPlaying = item;
        if (preview) {
            // Preview mode leaves the screen's key handler in place, so close has nothing to
            // restore.
            previousKeyHandler = null;
            activity.previewContainer.removeAllViews();
            activity.previewContainer.addView(view);
            LiveTvScreen screen = (LiveTvScreen) activity.currentScreen;
            // The live screen's controller and audio button are handed the new player so they act
            // on it.
            screen.controller.player = player;
            screen.audioButton.setEnabled(true);
            screen.audioButton.setFocusable(true);
        } else {
            Button tracks = controls.button(controls.basic, "Áudio e legendas", this);
            tracks.setTag("player-tracks");
            // The children are collected before the overlay view is added, so close shows them
            // again without touching the overlay itself.
            for (int i = 0; i < activity.root.getChildCount(); i++) covered.add(activity.root.getChildAt(i));
            for (View screen : covered) screen.setVisibility(View.INVISIBLE);
            view.addView(controls);
            activity.root.addView(view, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            activity.playerOverlay = this;
            previousKeyHandler = activity.keyHandler;
            activity.keyHandler = this;
            controls.layoutManager.resetHideTimer();
            controls.playButton.requestFocus();
        }
        player.addListener(this);
        player.setMediaItem(panel.buildStreamUrl(item));
        panel.database.addHistory(item, panel.sessionKey);
        // Live items have no position, so they get no seek and no progress timer.
        if (!item.kind.equals("live")) {
            // The seek is set before prepare, so playback opens at the saved position.
            player.seekTo(panel.database.progressOf(item, panel.sessionKey));
            activity.handler.postDelayed(this, 10000L);
        }
        player.prepare();
        // Autoplay is on unless the preference has been turned off.
        if (panel.prefs.getBoolean("autoplay", true)) player.play();
    }

    /** Saves the position of a film or episode, then again ten seconds later. */
    @Override
    public void run() {
        // A save already queued when the player was released stops here without saving or posting
        // again.
        if (player.released) return;
        JSONObject details = item.info.optJSONObject("info");
        // The duration comes from the top-level duration_secs, else from info.duration_secs, else
        // 0, and is passed in ms. For example, 5400 s becomes 5400000.
        long duration = item.info.optLong("duration_secs", details == null ? 0L : details.optLong("duration_secs"));
        activity.panel.database.saveProgress(item, activity.panel.sessionKey, player.getCurrentPosition(), duration * 1000L);
        activity.handler.postDelayed(this, 10000L);
    }

    public void close() {
        // This saves one last time. run posts itself again, which is why removeCallbacks must come
        // after it.
        if (!item.kind.equals("live")) run();
        activity.handler.removeCallbacks(this);
        player.release();
        controls.settingsWindow.dismiss();
        controls.removeCallbacks(controls.layoutManager);
        ((ViewGroup) view.getParent()).removeView(view);
        for (View screen : covered) screen.setVisibility(View.VISIBLE);
        // In preview mode playerOverlay never points here, so the key handler is left untouched.
        if (activity.playerOverlay == this) {
            activity.playerOverlay = null;
            activity.keyHandler = previousKeyHandler;
        }
        activity.player = null;
        activity.nowPlaying = null;
        if (activity.playerStatus != null) activity.playerStatus.setText("");
    }

    public void hide() {
        // Runs the hide step at once instead of waiting for the posted timer.
        controls.layoutManager.run();
    }

    public void showTracks(int type) {
        // Type 1 is the audio list and pairs with TrackAction kind 2; any other type uses kind 3.
        TrackMenus.show(activity, type, new TrackAction(activity, type == 1 ? 2 : 3));
    }

    public void onDialogClosed() {
        controls.layoutManager.resetHideTimer();
        controls.playButton.requestFocus();
    }

    /** The "Áudio e legendas" button: hides the controls and opens the choice. */
    @Override
    public void onClick(View button) {
        new ActionRunnable(this, new ActionRunnable(this, activity, 8), 6).run();
    }

    /** Any key shows the controls again; the key that brings them back does nothing else. */
    @Override
    public boolean onKey(View focus, int keyCode, KeyEvent event) {
        // Back and non-down events are not consumed, so the activity still handles back and key
        // releases.
        if (keyCode == KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        boolean hidden = controls.getVisibility() != View.VISIBLE;
        controls.layoutManager.resetHideTimer();
        if (hidden) controls.playButton.requestFocus();
        // A key is consumed only when it is the one that woke hidden controls.
        return hidden;
    }

    @Override
    public void onStateChanged() {
        // Once set, the error replaces the state text for the rest of this overlay's life; a size
        // is appended when known, giving for example "Reproduzindo · 1920x1080".
        String state = !error.isEmpty() ? error : player.isPlaying() ? "Reproduzindo" : player.state == 3 ? "Pausado" : "Parado";
        VideoSize size = player.videoSize;
        if (size.width > 0) state += " · " + size.width + "x" + size.height;
        controls.state.setText(state);
        controls.playButton.setText(player.isPlaying() ? "Pausar" : "Reproduzir");
        // The shared status line is written only while this player is the activity's current one,
        // so an event from a replaced player cannot overwrite it.
        if (activity.player == player && activity.playerStatus != null) activity.playerStatus.setText(item.title + " · " + state);
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {
        onStateChanged();
    }

    /** Kind 13 is a video codec error. */
    @Override
    public void onAnalyticsEvent(EventTime time, int kind, Object value) {
        if (kind != 13) return;
        // value is cast to Exception, and its message becomes the error text.
        error = "Erro no vídeo: " + ((Exception) value).getMessage();
        onStateChanged();
    }
}
