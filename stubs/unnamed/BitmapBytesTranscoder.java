// Stand-in for Glide's BitmapBytesTranscoder: a bitmap resource compressed to bytes.
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapBytesTranscoder implements ResourceTranscoder {
    public final Bitmap.CompressFormat compressFormat;
    public final int quality;

    public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality) {
        this.compressFormat = format;
        this.quality = quality;
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress(compressFormat, quality, out);
        // Leaves the bitmap resource unrecycled, unlike Glide, which recycles it once compressed.
        byte[] bytes = out.toByteArray();
        return () -> bytes;
    }
}
