/*
 * Shows the player's track choices for one type in the settings popup. Row 0 gets a ClickHandler,
 * while the other rows use the holder, so their clicks reach accept. accept applies the choice
 * through TrackMenus, records an audio choice as the settings adapter's second sub-text, and
 * closes the window.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.function.IntConsumer;

/**
 * A track popup for one track type (1 audio, 3 text). Row 0 is "Auto" (ClickHandler 5) or
 * "Desligado" (ClickHandler 7); the other rows choose one of the player's tracks.
 */
public final class TrackAdapter extends RowAdapter<SettingsViewHolder> implements IntConsumer {
    public final PlayerControls controls;
    public final int type;

    public TrackAdapter(PlayerControls controls, int type) {
        this.controls = controls;
        this.type = type;
    }

    String[] choices() {
        return TrackMenus.choices(controls.getContext(), (PlayerImpl) controls.player, type);
    }

    @Override
    public int getItemCount() {
        // With no player the list is empty, so no rows are bound without a player.
        return controls.player == null ? 0 : choices().length;
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingsViewHolder(controls, this);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        holder.bind(choices()[position], "", position == 0 ? new ClickHandler(this, type == 1 ? 5 : 7) : holder);
    }

    @Override
    public void accept(int position) {
        // When TrackMenus.select returns false, the window stays open and the sub-text is left
        // unchanged.
        if (!TrackMenus.select((PlayerImpl) controls.player, type, position)) return;
        if (type == 1) controls.settingsAdapter.subTexts[1] = choices()[position];
        controls.settingsWindow.dismiss();
    }
}
