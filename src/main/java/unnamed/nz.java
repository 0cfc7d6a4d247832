package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;

/**
 * One load of a loader (the MediaTrackHolder of mode 0): runs the loadable on the loader's
 * executor and reports to the callback on the starting looper. h is the error count a() tolerates,
 * l the last error and m the errors so far. Messages: 0 start, 1 done, 2 error, 3 fatal Error.
 */
public final class nz extends Handler implements Runnable {
    public final MediaTrackHolder loader;
    public final oz loadable;
    public final int h;
    public final long startTimeMs;
    public mz callback;
    public IOException l;
    public int m;
    public volatile boolean canceled;
    public volatile boolean released;
    public Thread thread;

    public nz(MediaTrackHolder loader, Looper looper, oz loadable, mz callback, int minRetryCount, long startTimeMs) {
        super(looper);
        this.loader = loader;
        this.loadable = loadable;
        this.callback = callback;
        this.h = minRetryCount;
        this.startTimeMs = startTimeMs;
    }

    /** Hands the load to the loader's executor. */
    public void b() {
        l = null;
        ((we0) loader.source).execute(this);
    }

    /** Cancels the load; released also ends the task at once and tells the callback. */
    public void a(boolean released) {
        this.released = released;
        l = null;
        if (hasMessages(0)) {
            canceled = true;
            removeMessages(0);
            if (!released) {
                sendEmptyMessage(1);
            }
        } else {
            synchronized (this) {
                canceled = true;
                loadable.cancelLoad();
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
        if (released) {
            loader.holder = null;
            long now = SystemClock.elapsedRealtime();
            callback.onLoadCanceled(loadable, now, now - startTimeMs, true);
            callback = null;
        }
    }

    @Override
    public void run() {
        try {
            boolean load;
            synchronized (this) {
                load = !canceled;
                thread = Thread.currentThread();
            }
            if (load) {
                loadable.load();
            }
            synchronized (this) {
                thread = null;
                Thread.interrupted();
            }
            if (!released) {
                sendEmptyMessage(1);
            }
        } catch (IOException e) {
            if (!released) {
                obtainMessage(2, e).sendToTarget();
            }
        } catch (Exception | OutOfMemoryError e) {
            if (!released) {
                obtainMessage(2, unexpected(e)).sendToTarget();
            }
        } catch (Error e) {
            if (!released) {
                obtainMessage(3, e).sendToTarget();
            }
            throw e;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (released) {
            return;
        }
        if (msg.what == 0) {
            b();
            return;
        }
        if (msg.what == 3) {
            throw (Error) msg.obj;
        }
        loader.holder = null;
        long now = SystemClock.elapsedRealtime();
        long duration = now - startTimeMs;
        if (canceled) {
            callback.onLoadCanceled(loadable, now, duration, false);
        } else if (msg.what == 1) {
            try {
                callback.onLoadCompleted(loadable, now, duration);
            } catch (RuntimeException e) {
                loader.cache = unexpected(e);
            }
        } else {
            l = (IOException) msg.obj;
            m++;
            iz action = callback.onLoadError(loadable, now, duration, l, m);
            if (action.type != 0) {
                if (action.type == 2) {
                    m = 1;
                }
                loader.holder = this;
                long delay = action.retryDelayMs != -9223372036854775807L ? action.retryDelayMs : Math.min((m - 1) * 1000, 5000);
                if (delay > 0) {
                    sendEmptyMessageDelayed(0, delay);
                } else {
                    b();
                }
            }
        }
    }

    private static IOException unexpected(Throwable cause) {
        return new IOException("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
