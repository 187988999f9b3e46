/*
 * getInstance hands every caller the same executor, so a task that blocks holds up every task
 * queued after it; nothing here shuts the executor down.
 */
package com.jd.push.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the SDK's short tasks, run in submission order.
 */
public class SingleThreadPool {

    private static final SingleThreadPool INSTANCE = new SingleThreadPool();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SingleThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
