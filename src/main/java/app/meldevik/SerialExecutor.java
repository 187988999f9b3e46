/*
 * Runs submitted tasks one at a time on the shared KvExecutors pool, keeping one running and at
 * most one waiting task. Each finished task promotes the waiting one, and a task submitted while
 * both slots are full is dropped.
 */
package app.meldevik;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 简单串行执行器
 */
public class SerialExecutor implements Executor {
    private Runnable active;
    private Runnable pending;

    private synchronized void scheduleNext() {
        active = pending;
        pending = null;
        if (active != null) {
            KvExecutors.get().execute(active);
        }
    }

    private void runAndReschedule(Runnable r) {
        try {
            r.run();
        } finally {
            // In finally so a task that throws still promotes the waiting one instead of stalling
            // the queue.
            scheduleNext();
        }
    }

    private Runnable wrap(final Runnable r) {
        return () -> runAndReschedule(r);
    }

    @Override
    public synchronized void execute(@NonNull Runnable r) {
        if (active == null) {
            active = wrap(r);
            KvExecutors.get().execute(active);
        } else if (pending == null) {
            pending = wrap(r);
        }
    }
}
