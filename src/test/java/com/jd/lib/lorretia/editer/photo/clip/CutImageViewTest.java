/*
 * Checks that CutImageView crops by ratio and rotation on a 400x300 bitmap with a 250x250 minimum,
 * and refuses frames below that minimum.
 */
package com.jd.lib.lorretia.editer.photo.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.jd.lib.lorretia.pub.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import media.kit.lib.core.editor.photo.crop.CropRatio;

@RunWith(RobolectricTestRunner.class)
public class CutImageViewTest {

    /** A ratio and a rotation give the cropped bitmap; one below the minimum size is refused. */
    @Test
    public void cropsByRatioAndRotationAndRefusesBelowTheMinimum() {
        CutImageView view = new CutImageView(RuntimeEnvironment.getApplication());
        view.setCutTypeInit(CropRatio.FREE);
        view.setMinImageSize(new Size(250, 250));
        view.setBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));

        // 1 means accepted: the 1:1 frame takes the full 300 height, giving 300x300.
        assertEquals(1, view.changeCutType(CropRatio.C1_1));
        Bitmap square = view.getClippedImage();
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());

        // on the 400x300 photo a 3:4 frame is 225x300, under the 250 minimum
        assertEquals(2, view.changeCutType(CropRatio.C3_4));
        // The refused 3:4 leaves the earlier 1:1 crop in place.
        assertEquals(300, view.getClippedImage().getWidth());

        // Turned by 90 degrees, the bitmap is 300x400, and a 3:4 frame fills all of it.
        assertEquals(1, view.rotate(90));
        assertTrue(view.isRotated());
        assertEquals(1, view.changeCutType(CropRatio.C3_4));
        Bitmap tall = view.getClippedImage();
        assertEquals(300, tall.getWidth());
        assertEquals(400, tall.getHeight());

        view.reset();
        assertFalse(view.isRotated());
        assertTrue(view.canClip());
        // Reset returns to the free crop of the whole 400-wide bitmap.
        assertEquals(400, view.getClippedImage().getWidth());

        // turned, a 4:3 frame would be 300x225
        assertEquals(1, view.changeCutType(CropRatio.C4_3));
        // The rotation is refused with 2, and the view stays unrotated.
        assertEquals(2, view.rotate(90));
        assertFalse(view.isRotated());
    }
}
