// Stand-in for Glide's entry point (com.bumptech.glide.Glide): one per process, holding the fetch
// threads, the main-thread handler, the buffer pool, the header parsers, the memory cache and the
// request of each view or target.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ImageHeaderParser;
import unnamed.RequestBuilder;
import unnamed.ArrayPool;
import unnamed.RequestManager;
import unnamed.ImageLoaderThreadFactory;

public final class Glide {
    private static Glide instance;
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new ImageLoaderThreadFactory(1));
    public final Handler main = new Handler(Looper.getMainLooper());
    public final ArrayPool pool = new ArrayPool();
    public final ArrayList<ImageHeaderParser> parsers = new ArrayList<>();
    public final WeakHashMap<Object, RequestBuilder.Job> jobs = new WeakHashMap<>();
    public final LruCache<Object, Bitmap> cache = new LruCache<Object, Bitmap>(32 << 20) {
        @Override
        protected int sizeOf(Object key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private Glide() {
        parsers.add(new ImageHeaderParser.Magic());
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) instance = new Glide();
        return instance;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }
}
