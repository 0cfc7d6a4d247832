// Stand-in for Glide's CustomTarget: receives a request's result, placeholder and clearing on the
// main thread; width and height size the request when it sets none.
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class ImageTarget<T> {
    public final int width;
    public final int height;

    public ImageTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void onResourceReady(T resource);

    public abstract void onLoadCleared(Drawable placeholder);

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Drawable placeholder) {
    }
}
