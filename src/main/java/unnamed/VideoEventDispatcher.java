/*
 * Each call wraps its argument and this dispatcher in an ActionRunnable of a fixed kind and posts
 * it to handler. The caller returns at once, and the report runs later on the handler's thread.
 */
package unnamed;

import android.os.Handler;

/** Hands the video renderer's reports to the player's thread (ActionRunnable kinds 2 to 4). */
public final class VideoEventDispatcher {
    public final Handler handler;
    public final PlayerComponentListener listener;

    public VideoEventDispatcher(Handler handler, PlayerComponentListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void videoSizeChanged(VideoSize size) {
        handler.post(new ActionRunnable(this, size, 2));
    }

    public void videoCodecError(Exception e) {
        handler.post(new ActionRunnable(this, e, 3));
    }

    public void decoderReleased(String name) {
        handler.post(new ActionRunnable(this, name, 4));
    }
}
