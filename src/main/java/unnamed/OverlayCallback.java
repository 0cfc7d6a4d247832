package unnamed;

import java.util.function.IntConsumer;

/** Kind 3: the "Áudio e legendas" choice, 0 opens the audio tracks and 1 the subtitles. */
public final class OverlayCallback implements IntConsumer {
    public final PlayerOverlay overlay;
    public final int kind;

    public OverlayCallback(PlayerOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public void accept(int choice) {
        overlay.showTracks(choice == 0 ? 1 : 3);
    }
}
