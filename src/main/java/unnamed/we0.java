package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/** The loader's executor h, released by handing it to i. */
public final class we0 implements Executor {
    public final ExecutorService h;
    public final Consumer i;

    public we0(ExecutorService h, Consumer i) {
        this.h = h;
        this.i = i;
    }

    @Override
    public void execute(Runnable task) {
        h.execute(task);
    }
}
