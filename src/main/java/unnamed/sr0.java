package unnamed;

import java.util.concurrent.ThreadFactory;

/** Makes threads with one name. */
public final class sr0 implements ThreadFactory {
    public final String name;

    public sr0(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable task) {
        return new Thread(task, name);
    }
}
