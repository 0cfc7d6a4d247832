package unnamed;

import com.jalrivik.tv.MainActivity;

import java.util.concurrent.ExecutorService;

/**
 * What the screens share with code that has no activity at hand: the activity and the executor for
 * background loads. A new activity starts locked, so a parental PIN, when set, is asked once.
 */
public final class SharedState {
    public final MainActivity activity;
    public final ExecutorService executor;

    public SharedState(MainActivity activity) {
        this.activity = activity;
        executor = activity.panel.workerExecutor;
        activity.locked = true;
    }
}
