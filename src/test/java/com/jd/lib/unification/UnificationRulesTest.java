/*
 * Unit-tests standalone helpers of the album and video code: folder grouping of a media cursor,
 * permission check outcomes, the bitmap crop task and a failing clip. NATIVE graphics mode gives
 * bitmaps real pixels, which the crop assertions read. Crop and clip results arrive through
 * callbacks, so settle keeps running the main looper until a callback has filled its holder.
 */
package com.jd.lib.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;

import com.jd.lib.unification.album.entity.LocalMediaFolder;
import com.jd.lib.unification.album.mInterface.BitmapCropCallback;
import com.jd.lib.unification.album.task.BitmapCropTask;
import com.jd.lib.unification.album.utils.LocalMediaUtil;
import com.jd.lib.unification.album.utils.permission.JdPermissionHelper;
import com.jd.lib.unification.album.view.CropOverlayView;
import com.jd.lib.unification.video.editor.VideoClip;
import com.jd.lib.unification.video.editor.VideoClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnificationRulesTest {

    /**
     * Runs up to 300 rounds of looper idle plus a 10 ms sleep, roughly 3 s; it returns quietly if
     * done never holds, and the next assertion then fails.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void mediaRowsAreGroupedByFolderSkippingGifsAndVideosOutsideTheClipLimits() {
        Application app = RuntimeEnvironment.getApplication();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "mime_type", "date_added", "bucket_display_name", "duration"});
        cursor.addRow(new Object[]{"/d/a.mp4", "video/mp4", 5, "Movies", 8000});
        cursor.addRow(new Object[]{"/d/b.gif", "image/gif", 4, "Movies", 0});
        cursor.addRow(new Object[]{"/d/c.mp4", "video/mp4", 3, "Movies", 1000});
        cursor.addRow(new Object[]{"/d/d.mp4", "video/mp4", 2, "Clips", 9000});
        cursor.addRow(new Object[]{"/d/e.avi", "video/avi", 1, "Clips", 9000});
        // The expected counts leave only a.mp4 and d.mp4: b.gif is a GIF, c.mp4 lasts just 1000
        // ms, and e.avi is dropped too, although its 9000 ms equals d.mp4's.
        ArrayList<LocalMediaFolder> folders = LocalMediaUtil.parseData(app, cursor, 2, true, 3, 10, true);

        // The combined folder comes first and starts with a.mp4, the row with the largest date,
        // and it keeps the duration read from the cursor.
        assertEquals(app.getString(R.string.lib_unification_picture_all_file), folders.get(0).getName());
        assertEquals(2, folders.get(0).getImageNum());
        assertEquals("/d/a.mp4", folders.get(0).getImages().get(0).getPath());
        assertEquals(8000, folders.get(0).getImages().get(0).getDuration());
        List<String> names = new ArrayList<>();
        for (LocalMediaFolder folder : folders.subList(1, folders.size())) {
            names.add(folder.getName() + folder.getImageNum());
        }
        // Past the combined folder, each bucket holds its one surviving video.
        assertTrue(names.contains("Movies1") && names.contains("Clips1"));
    }

    @Test
    public void permissionsReportNoneSomeOrAll() {
        Application app = RuntimeEnvironment.getApplication();
        JdPermissionHelper.install(app);
        String[] both = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        // An empty permission list counts as denied, not as all granted.
        assertEquals(JdPermissionHelper.PERMISSION_DENIED, JdPermissionHelper.checkPermissions(new String[0]));
        assertEquals(JdPermissionHelper.PERMISSION_DENIED, JdPermissionHelper.checkPermissions(both));
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        // Holding one of the two permissions gives the partial result; the constant's spelling is
        // as the helper declares it.
        assertEquals(JdPermissionHelper.PERMISSION_PARTITIAL_GRANTED, JdPermissionHelper.checkPermissions(both));
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        assertEquals(JdPermissionHelper.PERMISSION_ALL_GRANTED, JdPermissionHelper.checkPermissions(both));
    }

    @Test
    public void aCircleCropIsTransparentOutsideTheCircleAndACropOffTheImageFails() throws Exception {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Bitmap[] cropped = new Bitmap[1];
        Throwable[] failed = new Throwable[1];
        BitmapCropCallback callback = new BitmapCropCallback() {
            public void onBitmapCropped(Bitmap bitmap) { cropped[0] = bitmap; }
            public void onCropFailure(Throwable t) { failed[0] = t; }
        };
        // the image is shown at twice its size: a 100px circle on screen is 50px of the image
        new BitmapCropTask(source, new RectF(50, 50, 150, 150), new RectF(0, 0, 200, 200), 2f,
                CropOverlayView.CropShape.CIRCLE, callback).execute();
        settle(() -> cropped[0] != null);
        // The 50×50 result holds a circle, so the corner (0,0) lies outside it and is transparent,
        // while the centre (25,25) keeps the source blue.
        assertEquals(50, cropped[0].getWidth());
        assertEquals(0, Color.alpha(cropped[0].getPixel(0, 0)));
        assertEquals(Color.BLUE, cropped[0].getPixel(25, 25));

        // On screen the image spans 0 to 200, so a crop at 300–350 lies wholly off it and the task
        // reports an IllegalArgumentException through onCropFailure.
        new BitmapCropTask(source, new RectF(300, 300, 350, 350), new RectF(0, 0, 200, 200), 2f,
                CropOverlayView.CropShape.RECTANGLE, callback).execute();
        settle(() -> failed[0] != null);
        assertTrue(failed[0] instanceof IllegalArgumentException);
    }

    @Test
    public void aClipOfAnUnreadableVideoFails() throws Exception {
        // The input path does not exist, so the listener's failure callback fires with the output
        // name, which ends with the requested out.mp4.
        String[] failedPath = new String[1];
        VideoClipUtils.videoClip("/nowhere/in.mp4", RuntimeEnvironment.getApplication().getCacheDir().getPath(), "out.mp4", 1, 2,
                new VideoClip.ClipFinishListener() {
                    public void onClipSuccess(String outFileName) { }
                    public void onClipFailed(String outFileName) { failedPath[0] = outFileName; }
                });
        settle(() -> failedPath[0] != null);
        assertTrue(failedPath[0].endsWith("out.mp4"));
    }
}
