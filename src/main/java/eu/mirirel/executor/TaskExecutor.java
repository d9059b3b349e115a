/*
 * Runs every background task of the app through one shared thread pool, created when the class
 * loads.
 */
package eu.mirirel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background work off the UI thread.
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * A cached pool makes new threads as they are needed and reuses idle ones. Tasks run at the
     * same time, with no limit and in no set order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
