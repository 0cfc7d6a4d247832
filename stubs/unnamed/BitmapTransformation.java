// Stand-in for Glide's bitmap transformations: kind 0 centre inside (never enlarges), 1 centre
// crop, 2 fit centre.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapTransformation {
    public final int kind;

    public BitmapTransformation() {
        this(0);
    }

    public BitmapTransformation(int kind) {
        this.kind = kind;
    }

    public Bitmap transform(Bitmap source, int width, int height) {
        float scaleX = (float) width / source.getWidth(), scaleY = (float) height / source.getHeight();
        float scale = kind == 1 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        if (kind == 0 && scale >= 1) return source;
        int outWidth = kind == 1 ? width : Math.round(source.getWidth() * scale);
        int outHeight = kind == 1 ? height : Math.round(source.getHeight() * scale);
        // Always a new ARGB_8888 bitmap, where Glide takes one from its BitmapPool in the source's
        // config.
        Bitmap result = Bitmap.createBitmap(Math.max(1, outWidth), Math.max(1, outHeight), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - source.getWidth() * scale) / 2, (outHeight - source.getHeight() * scale) / 2);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
