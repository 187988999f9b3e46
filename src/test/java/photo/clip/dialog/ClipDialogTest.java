/*
 * Exercises the clip dialog under Robolectric on a 400x300 bitmap with a 250x250 minimum crop. A
 * ratio or a turn that would cut below that minimum is refused with a toast, an accepted crop
 * reaches ClipCallback.onClip, and back reaches cancel. Each test shows the dialog through the
 * activity's fragment manager and idles the main looper so its view exists. It then clicks views
 * found by resource id and checks the fields the anonymous callback wrote. JUnit builds a fresh
 * instance for each test, so those fields start as null and false every time.
 */
package photo.clip.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.build.ResourceIds;

import com.jd.lib.lorretia.pub.Size;

import media.kit.lib.core.editor.photo.crop.CropRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClipDialogTest {
    /**
     * Written only by onClip. The first test reads all three after Done; the second only checks
     * that clipped stays null.
     */
    private Bitmap clipped;
    private CropRatio clippedRatio;
    private boolean clippedRotated;
    /**
     * Set only by cancel(), which the second test expects the back key to reach.
     */
    private boolean cancelled;

    /** A ratio below the minimum is refused with a toast; after a turn it fits, and Done gives that crop. */
    @Test
    public void choosesARatioRotatesAndConfirmsTheCrop() throws Exception {
        // setup() takes the activity through create, start and resume, so the dialog's fragment
        // transaction can be committed.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClipDialog dialog = ClipDialog.newInstance(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), null,
                new ClipDialog.ClipCallback() {
                    @Override
                    public void onClip(Bitmap bitmap, CropRatio cutType, boolean rotated) {
                        clipped = bitmap;
                        clippedRatio = cutType;
                        clippedRotated = rotated;
                    }

                    @Override
                    public void cancel() {
                        cancelled = true;
                    }
                });
        dialog.setMinSize(new Size(250, 250));
        dialog.show(activity.getSupportFragmentManager(), "clip");
        // show() commits its transaction asynchronously; idling the looper runs it, and without
        // that requireView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();
        View threeFour = root.findViewById(ResourceIds.IdRes.ratio3to4);

        // on the 400x300 photo a 3:4 frame is 225x300, under the 250 minimum
        threeFour.performClick();
        assertEquals("This ratio would crop below 250*250", ShadowToast.getTextOfLatestToast());
        // With no setSelectedType call the free ratio starts selected, and the refused click
        // leaves it selected.
        assertTrue(root.findViewById(ResourceIds.IdRes.ratioFree).isSelected());

        root.findViewById(ResourceIds.IdRes.rotateLayout).performClick();
        // Sleeping lets real time pass between the turn and the next click, which idling the
        // paused looper does not do.
        Thread.sleep(510);
        threeFour.performClick();
        assertTrue(threeFour.isSelected());
        Thread.sleep(510);
        root.findViewById(ResourceIds.IdRes.finishText).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(300, clipped.getWidth());
        // Turned, the photo is 300x400, so a 3:4 frame covers all of it: 300 wide and 400 tall.
        assertEquals(400, clipped.getHeight());
        assertEquals(CropRatio.C3_4, clippedRatio);
        assertTrue(clippedRotated);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("clip"));
    }

    /** A turn that would crop below the minimum is refused with its message; back reports cancel and closes. */
    @Test
    public void refusesATurnBelowTheMinimumAndCancels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClipDialog dialog = ClipDialog.newInstance(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), null,
                new ClipDialog.ClipCallback() {
                    @Override
                    public void onClip(Bitmap bitmap, CropRatio cutType, boolean rotated) {
                        clipped = bitmap;
                    }

                    @Override
                    public void cancel() {
                        cancelled = true;
                    }
                });
        dialog.setMinSize(new Size(250, 250));
        // On the unturned 400x300 photo a 4:3 frame is the full 400x300, so this starting ratio is
        // within the minimum.
        dialog.setSelectedType(CropRatio.C4_3);
        dialog.show(activity.getSupportFragmentManager(), "clip");
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();

        // turned, a 4:3 frame on the photo would be 300x225
        root.findViewById(ResourceIds.IdRes.rotateLayout).performClick();
        assertEquals("Turned, the crop would fall below 250*250", ShadowToast.getTextOfLatestToast());

        // The back key goes straight to the dialog as a single key-up, with no matching key-down.
        dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled);
        // onClip never ran, so clipped keeps its initial null.
        assertNull(clipped);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("clip"));
    }
}
