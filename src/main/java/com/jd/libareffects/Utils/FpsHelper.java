/*
 * The first mark stamps the window start, and mark number count+1 reports the rate, then restarts
 * the window with itself as frame one.
 */
package com.jd.libareffects.Utils;

import android.os.SystemClock;

/**
 * Counts marked frames and reports the rate over every {@code count} frames to the listener.
 */
public class FpsHelper {
    public interface FpsFreshedListener {
        void onFpsFreshed(float fps, String project);
    }

    private final int count;
    private int frames;
    private long start;
    private FpsFreshedListener listener;

    public FpsHelper(int count) {
        this.count = count;
    }

    public void setListener(FpsFreshedListener listener) {
        this.listener = listener;
    }

    public void mark(String project) {
        long now = SystemClock.elapsedRealtime();
        if (frames++ == 0) {
            start = now;
        } else if (frames > count) {
            if (listener != null) {
                // E.g. count 30 over 1500 ms gives 30*1000/1500 = 20 fps; max(1, …) avoids
                // dividing by zero.
                listener.onFpsFreshed(count * 1000f / Math.max(1, now - start), project);
            }
            start = now;
            frames = 1;
        }
    }
}
