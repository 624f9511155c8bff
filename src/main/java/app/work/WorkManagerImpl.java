/*
 * Keeps the executor given at construction and hands it out to the code that runs enqueued work.
 */
package app.work;

import java.util.concurrent.Executor;

/**
 * Holds the executor that enqueued work runs on.
 */
public class WorkManagerImpl {
    private final Executor taskExecutor;

    public WorkManagerImpl(Executor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public Executor getTaskExecutor() {
        return taskExecutor;
    }
}
