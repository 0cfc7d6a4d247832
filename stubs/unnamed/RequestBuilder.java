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

public class RequestBuilder<T> {
    public final Context context;
    private final Glide glide;
    private Object model;
    private int width, height, placeholderId;
    private Drawable placeholder;
    private BitmapTransformation transformation;
    private DownsampleStrategy strategy = DownsampleStrategy.CENTER_OUTSIDE;
    /**
     * Defaults to NONE here, while Glide's requests default to DiskCacheStrategy.AUTOMATIC.
     */
    private DiskCacheStrategy cacheStrategy = DiskCacheStrategy.NONE;
    private Key signature;
    private Resources.Theme theme;
    private RequestBuilder<T> error;
    private final Options options = new Options();

    /**
     * The manager and type arguments are ignored here; Glide's RequestBuilder uses them.
     */
    public RequestBuilder(Glide glide, RequestManager manager, Class<T> type, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder<T> load(Object model) { this.model = model; return this; }

    public RequestBuilder<T> placeholder(Drawable drawable) { placeholder = drawable; return this; }

    public RequestBuilder<T> placeholder(int resourceId) { placeholderId = resourceId; return this; }

    public RequestBuilder<T> override(int width, int height) { this.width = width; this.height = height; return this; }

    public RequestBuilder<T> centerCrop() { return transform(DownsampleStrategy.CENTER_OUTSIDE, new BitmapTransformation(1)); }

    public RequestBuilder<T> fitCenter() { return transform(DownsampleStrategy.FIT_CENTER, new BitmapTransformation(2)); }

    /**
     * The required flag is ignored here.
     */
    public RequestBuilder<T> transform(BitmapTransformation transformation, boolean required) { this.transformation = transformation; return this; }

    public RequestBuilder<T> transform(DownsampleStrategy strategy, BitmapTransformation transformation) { this.strategy = strategy; this.transformation = transformation; return this; }

    public RequestBuilder<T> set(String option, Object value) { options.values.put(option, value); return this; }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) { cacheStrategy = strategy; return this; }

    public RequestBuilder<T> signature(Key signature) { this.signature = signature; return this; }

    public RequestBuilder<T> theme(Resources.Theme theme) { this.theme = theme; return this; }

    public RequestBuilder<T> error(RequestBuilder<T> error) { this.error = error; return this; }

    /**
     * Glide also applies a transform matching the view's scale type when none is set; this stub
     * does not.
     */
    public void into(ImageView view) { start(view, new ViewTarget(view)); }

    public void into(ImageTarget<T> target, RequestBuilder<T> options) { options.start(target, target); }

    Drawable placeholder() {
        return placeholder != null || placeholderId == 0 ? placeholder : context.getResources().getDrawable(placeholderId, context.getTheme());
    }

    /** Replaces the key's request by this one; a memory-cache hit is delivered at once. */
    void start(Object key, ImageTarget target) {
        // A call off the main thread is posted to it here; Glide's into(ImageView) throws instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            glide.main.post(() -> start(key, target));
            return;
        }
        Job job = new Job(this, key, target);
        Job previous = glide.jobs.put(key, job);
        if (previous != null) previous.cancelled = true;
        // The memory cache is consulted only when the disk strategy keeps results here; Glide
        // checks memory regardless of disk strategy unless skipMemoryCache is set.
        Bitmap cached = cacheStrategy.keep ? glide.cache.get(job.cacheKey) : null;
        if (cached != null) {
            finish(job, cached);
            return;
        }
        target.onLoadStarted(placeholder());
        job.future = glide.executor.submit(job);
    }

    Bitmap decode(int width, int height) throws Exception {
        Bitmap source;
        if (model instanceof Integer) {
            source = Downsampler.drawableToBitmap(context.getResources().getDrawable((Integer) model, theme), width, height);
        } else {
            int timeout = (Integer) options.get(HttpGlideUrlLoader.TIMEOUT, 2500);
            try (ContentLengthInputStream body = HttpGlideUrlLoader.fetch((String) model, timeout)) {
                source = Downsampler.decode(glide, body, width, height, strategy, Boolean.TRUE.equals(options.get(Downsampler.PREFER_RGB_565, false)));
            }
        }
        return transformation == null || width <= 0 || height <= 0 ? source : transformation.transform(source, width, height);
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
            target.onResourceReady(new BitmapDrawable(context.getResources(), bitmap));
        } else if (error != null) {
            error.start(key, target);
        } else {
            target.onLoadFailed(placeholder());
        }
    }

    public static final class Job implements Runnable {
        public final RequestBuilder request;
        public volatile boolean cancelled;
        public Future<?> future;
        Object key;
        ImageTarget target;
        final int width, height;
        final List<Object> cacheKey;

        Job(RequestBuilder request, Object key, ImageTarget target) {
            this.request = request;
            this.key = key;
            this.target = target;
            width = request.width > 0 ? request.width : target.width;
            height = request.height > 0 ? request.height : target.height;
            cacheKey = Arrays.asList(request.model, width, height, request.transformation == null ? -1 : request.transformation.kind,
                    request.strategy, request.signature, request.options.values);
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                bitmap = request.decode(width, height);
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
            // The size is read once and is 0 before layout; Glide's ViewTarget waits for layout to
            // learn a non-zero size.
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
