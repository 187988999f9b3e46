/*
 * Tests that FaceTrackHelper hands frames to its face callback only between start2 and stop2, and
 * skips a null frame. Of the four frames fed at timestamps 10 to 40, only the one at 30 arrives.
 * With no face found, the callback gets the frame itself, null faces, an empty matrix, a zero
 * center and a scale of 0.5.
 */
package app.dorrera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceTrackHelperTest {

    @Test
    public void framesWithoutAFaceReachTheCallbackOnlyWhileStarted() {
        FaceTrackHelper helper = new FaceTrackHelper();
        List<Object[]> results = new ArrayList<>();
        helper.setFaceCallback((bytes, faces, matrix, center, scale, points) ->
                results.add(new Object[]{bytes, faces, matrix, center, scale}));
        // The tracker is set up for 4×4 frames, the same size every feedFrame below passes, with a
        // null last argument.
        helper.initTracker(RuntimeEnvironment.getApplication(), 4, 4, null);
        byte[] frame = {1, 2, 3};

        helper.feedFrame(frame, 0, 4, 4, 10);
        helper.start2();
        helper.feedFrame(null, 0, 4, 4, 20);
        helper.feedFrame(frame, 0, 4, 4, 30);
        helper.stop2();
        helper.feedFrame(frame, 0, 4, 4, 40);
        // release2 runs after the last frame; the one at 40 came after stop2 and was already
        // dropped.
        helper.release2();

        assertEquals(1, results.size());
        Object[] r = results.get(0);
        assertEquals(frame, r[0]);
        assertNull(r[1]);
        assertEquals(0, ((float[]) r[2]).length);
        assertArrayEquals(new float[]{0f, 0f, 0f}, (float[]) r[3], 0f);
        assertEquals(0.5f, (Float) r[4], 0f);
    }
}
