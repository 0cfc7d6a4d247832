package unnamed;

/** Runs on the loader's thread once the loader is released. */
public interface LoaderReleaseCallback {
    void onLoaderReleased();
}
