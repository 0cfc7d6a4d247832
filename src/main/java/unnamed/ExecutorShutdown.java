package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/** Kind 21, the only one: shuts down the executor it is given, releasing a loader's thread. */
public final class ExecutorShutdown implements Consumer {
    public final int kind;

    public ExecutorShutdown(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object executor) {
        ((ExecutorService) executor).shutdown();
    }
}
