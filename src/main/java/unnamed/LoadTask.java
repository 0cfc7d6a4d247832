/*
 * Drives one load across two threads. execute hands this task to the loader's executor, where run
 * calls loadable.load and posts the outcome as a message. handleMessage, on the looper, turns that
 * message into a completion, cancellation or error callback. On an error, the callback's
 * LoadErrorAction decides whether the task registers again as the loader's holder and retries,
 * either at once or through a delayed start message. canceled and released are volatile and shared
 * by both threads, and thread is read and written under this object's lock.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;

/**
 * One load of a loader (the MediaTrackHolder of mode 0): runs the loadable on the loader's
 * executor and reports to the callback on the starting looper. minRetryCount is the error count
 * maybeThrowError() tolerates, currentError the last error and errorCount the errors so far.
 * Messages: 0 start, 1 done, 2 error, 3 fatal Error.
 */
public final class LoadTask extends Handler implements Runnable {
    public final MediaTrackHolder loader;
    public final Loadable loadable;
    public final int minRetryCount;
    public final long startTimeMs;
    public LoaderCallback callback;
    public IOException currentError;
    public int errorCount;
    public volatile boolean canceled;
    public volatile boolean released;
    public Thread thread;

    public LoadTask(MediaTrackHolder loader, Looper looper, Loadable loadable, LoaderCallback callback, int minRetryCount, long startTimeMs) {
        super(looper);
        this.loader = loader;
        this.loadable = loadable;
        this.callback = callback;
        this.minRetryCount = minRetryCount;
        this.startTimeMs = startTimeMs;
    }

    /** Hands the load to the loader's executor. */
    public void execute() {
        // Clears the previous attempt's error before the new attempt is queued.
        currentError = null;
        ((ReleasableExecutor) loader.source).execute(this);
    }

    /** Cancels the load; released also ends the task at once and tells the callback. */
    public void cancel(boolean released) {
        this.released = released;
        currentError = null;
        // A pending start message means a retry is waiting and no load is running, so removing it
        // is enough. When the task is not released, message 1 lets handleMessage report the
        // cancellation.
        if (hasMessages(0)) {
            canceled = true;
            removeMessages(0);
            if (!released) {
                sendEmptyMessage(1);
            }
        } else {
            // The load may be running on the executor thread. Holding the same lock as run makes
            // canceled, cancelLoad and the interrupt consistent with run's check and with its
            // clearing of thread.
            synchronized (this) {
                canceled = true;
                loadable.cancelLoad();
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
        // On release the callback is told at once, with released set to true, and is then dropped;
        // handleMessage ignores any later messages.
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
                // Reads canceled and publishes the thread under the same lock that cancel uses, so
                // a cancel either stops the load before it starts or interrupts this thread.
                load = !canceled;
                thread = Thread.currentThread();
            }
            if (load) {
                loadable.load();
            }
            synchronized (this) {
                thread = null;
                // Clears any interrupt that cancel delivered, so it does not carry over to the
                // executor's next task.
                Thread.interrupted();
            }
            // Message 1 is sent whether or not the load ran; handleMessage reports it as a
            // cancellation when canceled is set.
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
            execute();
            return;
        }
        if (msg.what == 3) {
            throw (Error) msg.obj;
        }
        // Clears the loader's current task before the callback runs; a retry below sets it again.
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
            currentError = (IOException) msg.obj;
            errorCount++;
            LoadErrorAction action = callback.onLoadError(loadable, now, duration, currentError, errorCount);
            if (action.type != 0) {
                if (action.type == 2) {
                    // Type 2 restarts the count at 1, which makes the default delay below zero.
                    errorCount = 1;
                }
                loader.holder = this;
                // This constant marks retryDelayMs as unset. The default delay adds a second for
                // each earlier error, capped at 5000 ms: errorCount 3 waits 2000 ms and errorCount
                // 8 waits 5000 ms.
                long delay = action.retryDelayMs != -9223372036854775807L ? action.retryDelayMs : Math.min((errorCount - 1) * 1000, 5000);
                if (delay > 0) {
                    // A positive delay schedules message 0, which cancel can still remove; a delay
                    // of zero or less retries at once.
                    sendEmptyMessageDelayed(0, delay);
                } else {
                    execute();
                }
            }
        }
    }

    private static IOException unexpected(Throwable cause) {
        // Keeps the cause's class name and message in the text and chains the cause.
        return new IOException("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
