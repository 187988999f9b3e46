/*
 * Decorates an Executor by wrapping each task, so anything the task throws, Errors included, is
 * logged and dropped instead of reaching the worker thread.
 */
package app.kvstore;

import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Runs tasks on another executor, logging what a task throws instead of losing its thread.
 */
public class GuardedExecutor implements Executor {

    private final Executor executor;

    public GuardedExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        // Only running the task is guarded; a rejection by the wrapped executor still reaches the
        // caller of execute.
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                Log.e("GuardedExecutor", "task failed", e);
            }
        });
    }
}
