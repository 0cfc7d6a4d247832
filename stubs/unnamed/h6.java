// Stand-in for Glide's BitmapBytesTranscoder: a bitmap resource compressed to bytes.
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class h6 implements wm0 {
    public final Bitmap.CompressFormat a;
    public final int b;

    public h6(Bitmap.CompressFormat format, int quality) {
        this.a = format;
        this.b = quality;
    }

    @Override
    public uf0 o(uf0 resource, q80 options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress(a, b, out);
        byte[] bytes = out.toByteArray();
        return () -> bytes;
    }
}
