/*
 * Builds a control overlay as a vertical column: two text lines, a spacer that pushes the controls
 * down, then two button rows of which only one is shown at a time. Play/pause and the two popup
 * buttons use this class's onClick. The overflow show and hide buttons and the full-screen button
 * go through ClickHandler kinds. The settings and subtitle lists share one PopupWindow, whose
 * RecyclerView gets the adapter for each use. player must be set before the play button is
 * clicked, and pause and resume keep whether playback was running while the screen is left.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jrplay.lumiaplay.R;

/**
 * The player's controls: title and state on top, and at the bottom a bar with play/pause and
 * "Mais", which swaps it for the extra controls (settings, subtitles, full screen). Settings opens
 * a popup with the speed and audio rows.
 */
public final class PlayerControls extends LinearLayout implements View.OnClickListener {
    public MediaPlayerApi player;
    public boolean fullScreen;
    boolean resumeOnReturn;
    public final TextView title;
    public final TextView state;
    public final LinearLayout basic;
    public final LinearLayout extra;
    /**
     * This object drives the auto-hide and the row swap: it is posted on this view as a Runnable
     * and also serves as the popup's dismiss listener.
     */
    public final ControlsLayoutManager layoutManager = new ControlsLayoutManager(this);
    public final Button playButton;
    public final Button settingsButton;
    public final Button subtitleButton;
    public final Button fullScreenButton;
    public final SettingsAdapter settingsAdapter;
    public final SpeedAdapter speedAdapter = new SpeedAdapter(this);
    public final TrackAdapter audioAdapter = new TrackAdapter(this, 1);
    public final TrackAdapter textAdapter = new TrackAdapter(this, 3);
    public final RecyclerView settingsView;
    public final PopupWindow settingsWindow;

    public PlayerControls(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(40, 30, 40, 30);
        addView(title = label(28f));
        addView(state = label(16f));
        // The weighted empty view takes the free height, so the button rows sit at the bottom
        // edge.
        addView(new View(context), new LayoutParams(MATCH_PARENT, 0, 1f));
        addView(basic = new LinearLayout(context));
        addView(extra = new LinearLayout(context));
        extra.setVisibility(GONE);
        playButton = button(basic, "Pausar", this);
        // The show and hide buttons carry the library's overflow ids and both go through the same
        // ClickHandler kind 8.
        button(basic, "Mais", new ClickHandler(layoutManager, 8)).setId(R.id.exo_overflow_show);
        settingsButton = button(extra, "Configurações", this);
        subtitleButton = button(extra, "Legendas", this);
        fullScreenButton = button(extra, "Tela cheia", new ClickHandler(this, 4));
        button(extra, "Voltar", new ClickHandler(layoutManager, 8)).setId(R.id.exo_overflow_hide);
        // The rows are paired by index with their current values, so speed starts at "Normal" and
        // audio at the library's automatic-selection string.
        settingsAdapter = new SettingsAdapter(this, new String[]{"Velocidade", "Áudio"},
                new String[]{"Normal", getResources().getString(R.string.exo_track_selection_auto)});
        settingsView = new RecyclerView(context);
        settingsView.setLayoutManager(new LinearLayoutManager(1));
        // The last argument makes the popup focusable, so the remote's keys move within its list
        // rather than the controls behind it.
        settingsWindow = new PopupWindow(settingsView, WRAP_CONTENT, WRAP_CONTENT, true);
        settingsWindow.setBackgroundDrawable(new ColorDrawable(0xF0202020));
        settingsWindow.setOnDismissListener(layoutManager);
    }

    TextView label(float size) {
        TextView view = new TextView(getContext());
        view.setTextSize(size);
        view.setTextColor(0xFFFFFFFF);
        return view;
    }

    Button button(LinearLayout row, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }

    @Override
    public void onClick(View view) {
        // Any click restarts the hide timer, so the controls stay up while being used.
        layoutManager.resetHideTimer();
        if (view == settingsButton) {
            showSettingsPopup(settingsAdapter, view);
        } else if (view == subtitleButton) {
            showSettingsPopup(textAdapter, view);
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        fullScreenButton.setText(fullScreen ? "Sair da tela cheia" : "Tela cheia");
        // This is null while the view has no window, and then only the label changes.
        WindowInsetsController insets = getWindowInsetsController();
        if (insets == null) return;
        if (fullScreen) insets.hide(WindowInsets.Type.systemBars()); else insets.show(WindowInsets.Type.systemBars());
    }

    public void showSettingsPopup(RowAdapter adapter, View anchor) {
        settingsView.setAdapter(adapter);
        // The adapter is refreshed so the rows show the current values each time the popup opens.
        adapter.notifyDataSetChanged();
        // Dismissing first lets one popup switch between lists, and removing the posted hide keeps
        // the controls from disappearing while the popup is open.
        settingsWindow.dismiss();
        removeCallbacks(layoutManager);
        settingsWindow.showAsDropDown(anchor);
    }

    /** Pauses the player when the screen is left; resume() plays it again if it was playing. */
    public void pause() {
        if (player == null) return;
        // This is recorded before pausing, because afterwards isPlaying would be false.
        resumeOnReturn = player.isPlaying();
        player.pause();
    }

    public void resume() {
        // Playback resumes only if pause found it running; a player that was already paused stays
        // paused.
        if (player != null && resumeOnReturn) player.play();
    }
}
