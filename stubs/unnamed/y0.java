// Kinded runnable. Kind 1 stands for Glide's active-resource cleaner: it waits for cleared
// references on MediaTrackHolder's queue and finishes each until the thread is interrupted.
package unnamed;

import java.lang.ref.ReferenceQueue;

public final class y0 implements Runnable {
    public final Object a;
    public final int b;

    public y0(Object target, int kind) {
        this.a = target;
        this.b = kind;
    }

    @Override
    public void run() {
        switch (b) {
            case 1: {
                MediaTrackHolder resources = (MediaTrackHolder) a;
                try {
                    while (true) resources.finishResource((a1) ((ReferenceQueue) resources.holder).remove());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            }
            case 4:
                // A released loader's callback, on the loader's thread.
                ((LoaderReleaseCallback) a).onLoaderReleased();
                return;
        }
    }
}
