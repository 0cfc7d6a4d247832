// Stand-in for Glide's RequestBuilder: fetches the model (http URL or drawable resource id) on the
// loader's threads, decodes and sizes it, and hands the drawable to the view or target on the main
// thread; the placeholder shows while loading and when the load fails with no error request.
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

public class mf0<T> {
    public final Context B;
    private final Glide glide;
    private Object model;
    private int width, height, placeholderId;
    private Drawable placeholder;
    private to0 transformation;
    private qj strategy = qj.a;
    private ej cacheStrategy = ej.a;
    private ax signature;
    private Resources.Theme theme;
    private mf0<T> error;
    private final q80 options = new q80();

    public mf0(Glide glide, rf0 manager, Class<T> type, Context context) {
        this.glide = glide;
        this.B = context;
    }

    public mf0<T> H(Object model) { this.model = model; return this; }

    public mf0<T> n(Drawable drawable) { placeholder = drawable; return this; }

    public mf0<T> m(int resourceId) { placeholderId = resourceId; return this; }

    public mf0<T> l(int width, int height) { this.width = width; this.height = height; return this; }

    public mf0<T> b() { return w(qj.a, new to0(1)); }

    public mf0<T> h() { return w(qj.c, new to0(2)); }

    public mf0<T> x(to0 transformation, boolean required) { this.transformation = transformation; return this; }

    public mf0<T> w(qj strategy, to0 transformation) { this.strategy = strategy; this.transformation = transformation; return this; }

    public mf0<T> s(String option, Object value) { options.a.put(option, value); return this; }

    public mf0<T> e(ej strategy) { cacheStrategy = strategy; return this; }

    public mf0<T> t(ax signature) { this.signature = signature; return this; }

    public mf0<T> v(Resources.Theme theme) { this.theme = theme; return this; }

    public mf0<T> E(mf0<T> error) { this.error = error; return this; }

    public mf0<T> size(int width, int height) { return l(width, height); }

    public mf0<T> centerCrop() { return b(); }

    public mf0<T> placeholder(int resourceId) { return m(resourceId); }

    public void into(ImageView view) { G(view); }

    public void G(ImageView view) { start(view, new ViewTarget(view)); }

    public void F(ImageTarget<T> target, mf0<T> options) { options.start(target, target); }

    Drawable placeholder() {
        return placeholder != null || placeholderId == 0 ? placeholder : B.getResources().getDrawable(placeholderId, B.getTheme());
    }

    /** Replaces the key's request by this one; a memory-cache hit is delivered at once. */
    void start(Object key, ImageTarget target) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            glide.main.post(() -> start(key, target));
            return;
        }
        Job job = new Job(this, key, target);
        Job previous = glide.jobs.put(key, job);
        if (previous != null) previous.cancelled = true;
        Bitmap cached = cacheStrategy.keep ? glide.cache.get(job.cacheKey) : null;
        if (cached != null) {
            finish(job, cached);
            return;
        }
        target.onLoadStarted(placeholder());
        job.future = glide.executor.submit(job);
    }

    Bitmap load(int width, int height) throws Exception {
        Bitmap source;
        if (model instanceof Integer) {
            source = wp.c(B.getResources().getDrawable((Integer) model, theme), width, height);
        } else {
            int timeout = (Integer) options.b(ju.b, 2500);
            try (p20 body = ju.a((String) model, timeout)) {
                source = wp.a(glide, body, width, height, strategy, Boolean.TRUE.equals(options.b(wp.b, false)));
            }
        }
        return transformation == null || width <= 0 || height <= 0 ? source : transformation.a(source, width, height);
    }

    /** Delivers on the main thread unless the key has a newer request or was cleared. */
    void finish(Job job, Bitmap bitmap) {
        if (job.cancelled || glide.jobs.get(job.key) != job) return;
        ImageTarget target = job.target;
        Object key = job.key;
        job.key = null;
        job.target = null;
        if (bitmap != null) {
            if (cacheStrategy.keep) glide.cache.put(job.cacheKey, bitmap);
            target.onResourceReady(new BitmapDrawable(B.getResources(), bitmap));
        } else if (error != null) {
            error.start(key, target);
        } else {
            target.onLoadFailed(placeholder());
        }
    }

    public static final class Job implements Runnable {
        public final mf0 request;
        public volatile boolean cancelled;
        public Future<?> future;
        Object key;
        ImageTarget target;
        final int width, height;
        final List<Object> cacheKey;

        Job(mf0 request, Object key, ImageTarget target) {
            this.request = request;
            this.key = key;
            this.target = target;
            width = request.width > 0 ? request.width : target.width;
            height = request.height > 0 ? request.height : target.height;
            cacheKey = Arrays.asList(request.model, width, height, request.transformation == null ? -1 : request.transformation.kind,
                    request.strategy, request.signature, request.options.a);
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                bitmap = request.load(width, height);
            } catch (Exception e) {
                Log.w("Glide", "Load failed for " + request.model, e);
            }
            Bitmap result = bitmap;
            request.glide.main.post(() -> request.finish(this, result));
        }
    }

    static final class ViewTarget extends ImageTarget<Drawable> {
        final ImageView view;

        ViewTarget(ImageView view) {
            super(view.getWidth(), view.getHeight());
            this.view = view;
        }

        @Override
        public void onResourceReady(Drawable resource) { view.setImageDrawable(resource); }

        @Override
        public void onLoadCleared(Drawable placeholder) { view.setImageDrawable(placeholder); }

        @Override
        public void onLoadStarted(Drawable placeholder) { view.setImageDrawable(placeholder); }

        @Override
        public void onLoadFailed(Drawable placeholder) { view.setImageDrawable(placeholder); }
    }
}
