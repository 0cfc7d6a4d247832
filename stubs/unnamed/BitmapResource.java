// Stand-in for Glide's BitmapResource.
package unnamed;

import android.graphics.Bitmap;

public final class BitmapResource implements Resource {
    public final Bitmap bitmap;
    public final BitmapPool bitmapPool;

    public BitmapResource(Bitmap bitmap, BitmapPool pool) {
        // No null check, unlike Glide, which throws.
        this.bitmap = bitmap;
        this.bitmapPool = pool;
    }

    public static BitmapResource obtain(BitmapPool pool, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapResource(bitmap, pool);
    }

    @Override
    public Object get() {
        return bitmap;
    }
}
