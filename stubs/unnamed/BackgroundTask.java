// Kinded runnable. Kind 1 stands for Glide's active-resource cleaner: it waits for cleared
// references on MediaTrackHolder's queue and finishes each until the thread is interrupted.
package unnamed;

import java.lang.ref.ReferenceQueue;

public final class BackgroundTask implements Runnable {
    public final Object target;
    public final int kind;

    public BackgroundTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                MediaTrackHolder resources = (MediaTrackHolder) target;
                try {
                    while (true) resources.finishResource((ResourceWeakReference) ((ReferenceQueue) resources.holder).remove());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            }
            case 4:
                // A released loader's callback, on the loader's thread.
                ((LoaderReleaseCallback) target).onLoaderReleased();
                return;
        }
    }
}
