// Stand-in for Glide's RequestManager under readable names (com.bumptech.glide.a.d(context)).
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

public final class ImageRequests extends rf0 {
    public ImageRequests(Glide glide, Context context) {
        super(glide, context);
    }

    public mf0<Drawable> load(String url) {
        return o(url);
    }
}
