/*
 * One test takes a red image through ImageEditorActivity. It crops with cropShape 0 at 200 by 100,
 * applies the first filter and confirms. It then checks the result intent and decodes the returned
 * file to check its ratio, width and centre colour. settle polls the main looper until a condition
 * holds or about two seconds pass. Native graphics mode is used so bitmaps have real pixels to
 * decode and sample.
 */
package com.jd.lib.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.lib.unification.image.editor.ImageEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import g.h.n.R;

/**
 * NATIVE graphics mode makes bitmap decoding and drawing produce real pixel data, which the width,
 * ratio and getPixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImageEditorActivityTest {

    /**
     * Up to 200 rounds of idle-then-sleep for 10 ms each, then one final idle. It never fails by
     * itself, so a condition that never holds surfaces only in the assertions that follow.
     */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cropsToTheRatioAppliesAFilterAndReturnsTheNewFile() throws Exception {
        ImageParam param = new ImageParam();
        param.editorImagePath = UnAlbumTestFiles.image(RuntimeEnvironment.getApplication(), "photo.jpg", Color.RED);
        param.cropShape = 0;
        // cropRectX 200 and cropRectY 100 set the ratio checked on the result: 200 / 100 = 2.0.
        param.cropRectX = 200;
        param.cropRectY = 100;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class).putExtra("imageParam", param);
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_cut).performClick();
        // Advancing the clock 100 ms lets delayed work from entering crop mode run before
        // confirming.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        activity.findViewById(R.id.iv_function_confirm).performClick();
        ImageView photo = activity.findViewById(R.id.un_crop_photo_view);
        // The wait ends once the displayed drawable's width is no longer 200, meaning the view now
        // shows a different bitmap.
        settle(() -> photo.getDrawable().getIntrinsicWidth() != 200);

        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.iv_filter).performClick();
        ViewGroup filters = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_filter_container)).getChildAt(0);
        ((ViewGroup) filters.getChildAt(0)).getChildAt(1).performClick();
        activity.findViewById(R.id.iv_function_confirm).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("editorReturn", false));
        String path = result.getStringExtra("imageEditorReturnPath");
        // The result must be a new file, not the source path.
        assertNotEquals(param.editorImagePath, path);
        Bitmap edited;
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) { edited = BitmapFactory.decodeStream(in); }
        // Width over height is expected to be 2.0 within 0.1.
        assertEquals(2.0, edited.getWidth() / (double) edited.getHeight(), 0.1);
        assertTrue(edited.getWidth() < 200);
        int pixel = edited.getPixel(edited.getWidth() / 2, edited.getHeight() / 2);
        // A pure red source has a green value of 0. Expecting red and green within 8 of each other
        // shows the filter altered the colours.
        assertEquals(Color.red(pixel), Color.green(pixel), 8);
    }
}
