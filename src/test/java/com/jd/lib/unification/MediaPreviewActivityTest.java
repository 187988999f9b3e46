/*
 * Starts MediaPreviewActivity through UnAlbumStartUtils with three paths, one of them empty, and
 * builds it from the intent the host started. The test checks the position and total labels and
 * pages back one picture. It then sends a downward drag by hand and expects the activity to be
 * finishing after the clock moves on.
 */
package com.jd.lib.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jd.lib.unification.album.activity.MediaPreviewActivity;
import com.jd.lib.unification.album.view.DropDownViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    /**
     * Builds one event at x = 100 with down time equal to event time, dispatches it straight to
     * the pager, then recycles it.
     */
    private static void touch(DropDownViewPager pager, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        pager.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pagesThroughThePicturesAndClosesWhenDraggedDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The middle entry is an empty string. The test expects a total of 2, so that entry is not
        // counted as a picture.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                UnAlbumTestFiles.image(context, "a.jpg"), "", UnAlbumTestFiles.image(context, "b.jpg")));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UnAlbumStartUtils.startPicturePreview(host, paths, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        MediaPreviewActivity activity = Robolectric.buildActivity(MediaPreviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView position = activity.findViewById(R.id.pager_position);
        TextView sum = activity.findViewById(R.id.pager_sum);
        // Labels are 1-based, and start index 1 opens on the second picture.
        assertEquals("2", position.getText().toString());
        assertEquals("2", sum.getText().toString());
        DropDownViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(0, false);
        // Moving to item 0 updates the position label to "1" at once, without idling.
        assertEquals("1", position.getText().toString());

        // The drag goes down from y 100 through 300 and 700 to 900, 800 px in all.
        touch(pager, MotionEvent.ACTION_DOWN, 100);
        touch(pager, MotionEvent.ACTION_MOVE, 300);
        touch(pager, MotionEvent.ACTION_MOVE, 700);
        touch(pager, MotionEvent.ACTION_UP, 900);
        // Two seconds of clock time let the close run to completion before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
