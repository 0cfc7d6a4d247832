// Stand-in for Glide's thread factories: daemon threads at low priority, kind 0 for the
// active-resource cleaner, others for fetching and decoding.
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class ImageLoaderThreadFactory implements ThreadFactory {
    public final int kind;

    public ImageLoaderThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, kind == 0 ? "glide-active-resources" : "glide-source");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
