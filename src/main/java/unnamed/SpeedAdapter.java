/*
 * Lists six fixed playback speeds in a popup, and the row whose text equals the settings adapter's
 * first sub-text gets a check mark. Choosing a row sets the player's speed, stores its text as
 * that sub-text, and closes the settings window.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.function.IntConsumer;

/** The speed popup: choosing a row sets the player's speed and shows it in the settings row. */
public final class SpeedAdapter extends RowAdapter<SettingsViewHolder> implements IntConsumer {
    static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    /**
     * TEXTS pairs with SPEEDS by index, so both arrays must keep the same length and order;
     * position 2, for example, gives 1f and "Normal".
     */
    static final String[] TEXTS = {"0.5x", "0.75x", "Normal", "1.25x", "1.5x", "2x"};
    public final PlayerControls controls;

    public SpeedAdapter(PlayerControls controls) {
        this.controls = controls;
    }

    @Override
    public int getItemCount() {
        return SPEEDS.length;
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingsViewHolder(controls, this);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        holder.bind(TEXTS[position], TEXTS[position].equals(controls.settingsAdapter.subTexts[0]) ? "✓" : "", holder);
    }

    @Override
    public void accept(int position) {
        controls.player.setPlaybackSpeed(SPEEDS[position]);
        controls.settingsAdapter.subTexts[0] = TEXTS[position];
        controls.settingsWindow.dismiss();
    }
}
