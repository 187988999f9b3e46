/*
 * Owns one single-thread executor, so submitted tasks run one at a time in order; release
 * interrupts it and stops it.
 */
package com.jd.libareffects;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker thread the detection and green-screen helpers share.
 */
public class ThreadPoolObject {
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void release() {
        executor.shutdownNow();
    }
}
