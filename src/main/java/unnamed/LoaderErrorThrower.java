package unnamed;

/** Rethrows a loader's fatal error, or its task's error once past the allowed retries. */
public interface LoaderErrorThrower {
    void maybeThrowError();
}
