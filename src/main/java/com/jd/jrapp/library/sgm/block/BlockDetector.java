/*
 * Hooks the main Looper's message logging, which prints a line before and after each message. A
 * dispatch line schedules a stack sample on a background thread once the threshold passes. A
 * finish line cancels the sample and, if the message ran at least that long, records a block.
 * start must run before anything is measured.
 */
package com.jd.jrapp.library.sgm.block;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.http.request.ApmBlockRequestInfo;

/**
 * Watches the main looper's messages: one that runs longer than the init answer's blockThreshold
 * is recorded as a block, with the main thread's stack taken once the threshold has passed.
 */
public class BlockDetector implements Printer {
    private static final BlockDetector INSTANCE = new BlockDetector();
    private static final long DEFAULT_THRESHOLD = 3000;
    private Handler sampler;
    private long dispatchStart;
    /**
     * Written on the sampler thread and read on the main thread, hence volatile.
     */
    private volatile String stack;
    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                sb.append(e).append('\n');
            }
            stack = sb.toString();
        }
    };

    public static BlockDetector getInstance() {
        return INSTANCE;
    }

    private long threshold() {
        if (ApmInstance.getInstance().getInitInfo() != null && ApmInstance.getInstance().getInitInfo().config != null
                && ApmInstance.getInstance().getInitInfo().config.blockThreshold > 0) {
            return ApmInstance.getInstance().getInitInfo().config.blockThreshold;
        }
        // Without an init answer, or when its value is not positive, 3000 ms applies.
        return DEFAULT_THRESHOLD;
    }

    public synchronized void start() {
        if (sampler == null) {
            HandlerThread thread = new HandlerThread("sgmBlockSampler");
            thread.start();
            sampler = new Handler(thread.getLooper());
        }
        // A Looper holds one Printer, so this replaces any other message logger.
        Looper.getMainLooper().setMessageLogging(this);
    }

    public synchronized void stop() {
        Looper.getMainLooper().setMessageLogging(null);
        if (sampler != null) {
            // The sampler thread keeps running after stop and is reused by a later start.
            sampler.removeCallbacks(sample);
        }
    }

    @Override
    public void println(String x) {
        if (x == null || sampler == null) {
            return;
        }
        if (x.startsWith(">>>>> Dispatching")) {
            dispatchStart = SystemClock.uptimeMillis();
            stack = null;
            sampler.postDelayed(sample, threshold());
        } else if (x.startsWith("<<<<< Finished")) {
            sampler.removeCallbacks(sample);
            long cost = SystemClock.uptimeMillis() - dispatchStart;
            // For example, with threshold 3000 and a 3400 ms message, the sample ran at 3000 ms,
            // and the block is dated 3400 ms before now in wall-clock time.
            if (cost >= threshold()) {
                ApmBlockRequestInfo info = new ApmBlockRequestInfo();
                info.st = System.currentTimeMillis() - cost;
                info.cos = cost;
                info.stk = stack;
                ApmInstance.getInstance().addBlockMonitor(info);
            }
        }
    }
}
