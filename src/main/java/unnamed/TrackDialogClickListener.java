/*
 * On OK, applies the checked radio button's choice as the audio track through TrackMenus.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioGroup;

/** The track dialog's OK: applies the checked audio choice. */
public final class TrackDialogClickListener implements DialogInterface.OnClickListener {
    public final PlayerImpl player;
    public final RadioGroup group;

    public TrackDialogClickListener(PlayerImpl player, RadioGroup group) {
        this.player = player;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Button ids were set to the index plus one, so subtracting one gives the choice index; id
        // 3, for example, selects choice 2.
        TrackMenus.select(player, 1, group.getCheckedRadioButtonId() - 1);
    }
}
