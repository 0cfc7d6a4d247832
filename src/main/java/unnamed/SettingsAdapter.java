/*
 * Binds one settings row per title and pairs it with the subtext at the same index, so subTexts
 * must be at least as long as titles. Each row gets a new holder built with the player controls,
 * and a ClickHandler of kind 6 on that holder.
 */
package unnamed;

import android.view.ViewGroup;

/** The settings popup's rows (0 speed, 1 audio), each with its current value in subTexts. */
public final class SettingsAdapter extends RowAdapter<SettingsViewHolder> {
    public final PlayerControls controls;
    public final String[] titles;
    public final String[] subTexts;

    public SettingsAdapter(PlayerControls controls, String[] titles, String[] subTexts) {
        this.controls = controls;
        this.titles = titles;
        this.subTexts = subTexts;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingsViewHolder(controls, null);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        holder.bind(titles[position], subTexts[position], new ClickHandler(holder, 6));
    }
}
