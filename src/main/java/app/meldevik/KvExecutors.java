package app.meldevik;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool shared by the KV stores' background work (read comparisons).
 */
public final class KvExecutors {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "jdkv-executor");
        thread.setDaemon(true);
        return thread;
    });

    private KvExecutors() {
    }

    public static ExecutorService get() {
        return EXECUTOR;
    }
}
