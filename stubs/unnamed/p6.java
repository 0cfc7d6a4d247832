// Stand-in for Glide's BitmapResource.
package unnamed;

import android.graphics.Bitmap;

public final class p6 implements uf0 {
    public final Bitmap a;
    public final o6 b;

    public p6(Bitmap bitmap, o6 pool) {
        this.a = bitmap;
        this.b = pool;
    }

    public static p6 b(o6 pool, Bitmap bitmap) {
        return bitmap == null ? null : new p6(bitmap, pool);
    }

    @Override
    public Object get() {
        return a;
    }
}
