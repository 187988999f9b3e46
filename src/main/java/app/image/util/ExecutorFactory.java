/*
 * Builds thread pools that keep at most 16 waiting tasks and stop idle threads above the core
 * count after 30 seconds. The three public factories differ only in the rejection handler they
 * pass to create.
 */
package app.image.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Bounded thread pools, named for what they do with a task when they are full.
 */
public class ExecutorFactory {
    private static final int QUEUE_SIZE = 16;

    private static ExecutorService create(int core, int max, RejectedExecutionHandler handler) {
        // Threads above core start only once the queue is full. With core 2 and max 4, and no task
        // finishing, tasks 3 to 18 wait, 19 and 20 start the third and fourth threads, and the
        // 21st goes to the handler.
        return new ThreadPoolExecutor(core, max, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_SIZE), handler);
    }

    public static ExecutorService createCallerRunsPool(int core, int max) {
        // Runs a rejected task on the submitting thread, which slows the submitter down.
        return create(core, max, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static ExecutorService createDiscardPool(int core, int max) {
        return create(core, max, new ThreadPoolExecutor.DiscardPolicy());
    }

    public static ExecutorService newDiscardOldestExecutor(int core, int max) {
        return create(core, max, new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
