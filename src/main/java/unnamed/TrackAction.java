package unnamed;

import com.jalrivik.tv.MainActivity;

import java.util.function.IntConsumer;

/** Applies a track menu's choice to the activity's player: kind 2 audio, kind 3 subtitles. */
public final class TrackAction implements IntConsumer {
    public final MainActivity activity;
    public final int kind;

    public TrackAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void accept(int choice) {
        TrackMenus.select(activity.player, kind == 2 ? 1 : 3, choice);
    }
}
