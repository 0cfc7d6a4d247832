/*
 * Hands out threads that all carry the same fixed name, with the given task as each new thread's
 * body.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/** Makes threads with one name. */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable task) {
        return new Thread(task, name);
    }
}
