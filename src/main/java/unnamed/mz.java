package unnamed;

import java.io.IOException;

/** Hears how a load ends, on the looper that started it; onLoadError decides about a retry. */
public interface mz {
    void onLoadCompleted(oz loadable, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(oz loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    iz onLoadError(oz loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);
}
