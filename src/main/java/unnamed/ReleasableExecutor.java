/*
 * Forwards every task straight to the wrapped ExecutorService and adds no queue or thread of its
 * own. The Consumer is only held here, for the code that releases the executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/** The loader's executor, released by handing it to releaseCallback. */
public final class ReleasableExecutor implements Executor {
    public final ExecutorService executor;
    public final Consumer releaseCallback;

    public ReleasableExecutor(ExecutorService executor, Consumer releaseCallback) {
        this.executor = executor;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
