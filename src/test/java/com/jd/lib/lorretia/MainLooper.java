/*
 * Waits for work on other threads in tests where the main looper's clock is paused.
 */
package com.jd.lib.lorretia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The main looper's clock and queue run on until the work of other threads shows. */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Each round advances the looper 50 ms and sleeps 20 ms of real time, for up to 200
            // rounds, before the final assert.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
