package unnamed;

import java.io.IOException;

/** Work that a loader runs on its thread; cancelLoad may come from another thread. */
public interface Loadable {
    void cancelLoad();

    void load() throws IOException;
}
