// Stand-in for Glide's GifDrawable: the GIF's bytes, shown through a drawable of its first frame.
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.nio.ByteBuffer;

public final class GifDrawable extends DrawableWrapper {
    public final ByteBuffer buffer;

    public GifDrawable(ByteBuffer data, Drawable firstFrame) {
        super(firstFrame);
        this.buffer = data;
    }
}
