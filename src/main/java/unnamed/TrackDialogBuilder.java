package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jrplay.lumiaplay.R;

/**
 * Fills the track dialog's view (R.layout.exo_track_selection_dialog) with one choice per audio
 * option of the player and returns the listener that applies the checked one.
 */
public final class TrackDialogBuilder {
    public final Context context;
    public final PlayerImpl player;
    public boolean allowAdaptive;
    public boolean allowMultiple;

    public TrackDialogBuilder(Context context, String title, PlayerImpl player) {
        this.context = context;
        this.player = player;
    }

    public TrackDialogClickListener setUpView(View view) {
        RadioGroup group = view.findViewById(R.id.exo_track_selection_view);
        String[] choices = TrackMenus.choices(context, player, 1);
        Integer chosen = player.getTrackParameters().overrides.get(1);
        for (int i = 0; i < choices.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(choices[i]);
            group.addView(button);
        }
        group.check(chosen == null ? 1 : chosen + 2);
        return new TrackDialogClickListener(player, group);
    }
}
