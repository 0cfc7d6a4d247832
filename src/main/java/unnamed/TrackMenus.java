package unnamed;

import android.content.Context;

import com.jalrivik.tv.MainActivity;
import com.jrplay.lumiaplay.R;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * Track choice for one track type (1 audio, 3 text): choice 0 is automatic audio or no
 * subtitles, choice n the player's n-th track of that type.
 */
public final class TrackMenus {
    public static void show(MainActivity activity, int type, IntConsumer onChoice) {
        Integer chosen = activity.player.getTrackParameters().overrides.get(type);
        MenuDialog.showMenu(activity, type == 1 ? "Áudio" : "Legendas", choices(activity, activity.player, type),
                "subtitles", chosen == null ? 0 : chosen + 1, onChoice);
    }

    public static String[] choices(Context context, PlayerImpl player, int type) {
        List<String> tracks = player.tracksOf(type);
        String[] choices = new String[tracks.size() + 1];
        choices[0] = type == 1 ? context.getString(R.string.exo_track_selection_auto) : "Desligado";
        for (int i = 0; i < tracks.size(); i++) choices[i + 1] = tracks.get(i);
        return choices;
    }

    /** Applies a choice when the player offers command 29; returns whether it did. */
    public static boolean select(PlayerImpl player, int type, int choice) {
        if (player == null || !player.isCommandAvailable(29)) return false;
        TrackParametersBuilder builder = new TrackParametersBuilder(player.getTrackParameters());
        builder.clearOverridesOfType(type);
        builder.setTrackTypeDisabled(type, type == 3 && choice == 0);
        if (choice > 0) builder.setOverride(type, choice - 1);
        player.setTrackParameters(new TrackParameters(builder));
        return true;
    }
}
