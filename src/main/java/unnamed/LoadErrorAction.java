package unnamed;

/**
 * What a loader does after an error: type 0 gives up, 2 retries with the error count reset, 3
 * retries. The retry waits retryDelayMs, or when that is unset one second per earlier error, five
 * at most.
 */
public final class LoadErrorAction {
    public final int type;
    public final long retryDelayMs;

    public LoadErrorAction(int type, long retryDelayMs, boolean unused) {
        this.type = type;
        this.retryDelayMs = retryDelayMs;
    }
}
