// Stand-in for Glide's CircleCrop: the centre-cropped square cut to a circle.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public final class CircleCrop extends BitmapTransformation {
    public CircleCrop() {
        super(1);
    }

    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        int side = Math.min(width, height);
        Bitmap square = super.transform(source, side, side);
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return result;
    }
}
