// Stand-in for Glide's generated GlideRequests: the RequestManager that GlideApp.with(context) gives.
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class ImageRequests extends RequestManager {
    public ImageRequests(Glide glide, Context context) {
        super(glide, context);
    }
}
