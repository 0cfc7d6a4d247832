// Stand-in for Glide's RequestManager: starts requests and clears a view's or target's request.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class rf0 {
    public final Glide a;
    public final Context b;

    public rf0(Glide glide, Context context) {
        this.a = glide;
        this.b = context;
    }

    public mf0<Drawable> o(String url) {
        return new mf0<>(a, this, Drawable.class, b).H(url);
    }

    public void m(ImageView view) {
        clear(view, new mf0.ViewTarget(view));
    }

    public void l(ImageTarget<?> target) {
        clear(target, target);
    }

    /** Cancels the request held for key and hands its placeholder to the target. */
    private void clear(Object key, ImageTarget<?> target) {
        mf0.Job job = a.jobs.remove(key);
        if (job == null) return;
        job.cancelled = true;
        if (job.future != null) job.future.cancel(true);
        target.onLoadCleared(job.request.placeholder());
    }
}
