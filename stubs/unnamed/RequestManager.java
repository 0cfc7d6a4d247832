// Stand-in for Glide's RequestManager: starts requests and clears a view's or target's request.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class RequestManager {
    public final Glide glide;
    public final Context context;

    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<>(glide, this, Drawable.class, context).load(url);
    }

    public void clear(ImageView view) {
        clear(view, new RequestBuilder.ViewTarget(view));
    }

    public void clear(ImageTarget<?> target) {
        clear(target, target);
    }

    /** Cancels the request held for key and hands its placeholder to the target. */
    private void clear(Object key, ImageTarget<?> target) {
        RequestBuilder.Job job = glide.jobs.remove(key);
        if (job == null) return;
        job.cancelled = true;
        if (job.future != null) job.future.cancel(true);
        target.onLoadCleared(job.request.placeholder());
    }
}
