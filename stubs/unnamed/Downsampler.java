// Stand-in for Glide's Downsampler: decodes a fetched image through MediaTrackHolder's stream roles,
// sampled down towards the requested size. Option PREFER_RGB_565: opaque (JPEG) images decode as RGB_565.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ImageType;

import java.io.IOException;

public final class Downsampler {
    public static final String PREFER_RGB_565 = "Downsampler.preferRgb565";

    static Bitmap decode(Glide glide, ContentLengthInputStream body, int width, int height, DownsampleStrategy strategy, boolean rgb565) throws IOException {
        MediaTrackHolder image = new MediaTrackHolder(body, glide.parsers, glide.pool);
        try {
            ImageType type = image.getImageType();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            image.decodeBitmap(options);
            if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("Not an image (" + type + ")");
            options.inSampleSize = 1;
            // Only power-of-two sampling, so the bitmap can stay up to twice the requested size
            // (1000x800 to 100x100, CENTER_OUTSIDE, gives sample 8 and 125x100); Glide also scales
            // by density towards the exact size.
            if (width > 0 && height > 0) {
                float scaleX = (float) width / options.outWidth, scaleY = (float) height / options.outHeight;
                float scale = strategy.inside ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
                while (scale * options.inSampleSize * 2 <= 1) options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // RGB_565 goes only to JPEG here, where Glide gives it to any type without alpha, such
            // as an opaque PNG.
            options.inPreferredConfig = rgb565 && type == ImageType.JPEG ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
            Bitmap bitmap = image.decodeBitmap(options);
            if (bitmap == null) throw new IOException("Cannot decode " + type);
            return bitmap;
        } finally {
            ((InputStreamRewinder) image.source).bufferedStream.release();
        }
    }

    /** A drawable resource as a bitmap, drawn at the requested size when it is not one already. */
    static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = width > 0 ? width : Math.max(1, drawable.getIntrinsicWidth());
        int h = height > 0 ? height : Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
