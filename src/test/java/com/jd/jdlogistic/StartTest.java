/*
 * Starts MainActivity and checks that the splash is shown first and then handed over to Flutter
 * within 200 ms of looper time. It also checks that an unknown method on the common channel, and
 * getLocation on the location channel, both answer notImplemented through DartSide.
 */
package com.jd.jdlogistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void showsTheSplashThenHandsOverToFlutter() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isSplashShown());
        // The splash is the content view's first child, and the title TextView is its own first
        // child.
        ViewGroup splash = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("JD Logistic", ((TextView) splash.getChildAt(0)).getText().toString());
        // Advances the main looper's clock by 200 ms without real waiting, so the handover has to
        // be posted with a delay no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.isSplashShown());
    }

    @Test
    public void anUnknownMethodAnswersNotImplemented() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DartSide.NOT_IMPLEMENTED,
                DartSide.call(activity, "jd.logistic.commonChannel", "noSuchMethod", null));
        // getLocation gets the same notImplemented answer as a method that does not exist.
        assertEquals(DartSide.NOT_IMPLEMENTED,
                DartSide.call(activity, "jd.logistic.locationChannel", "getLocation", null));
    }
}
