/*
 * Album picker tests built on FakeMediaProvider rows. setUp resets a static click guard and
 * registers the fake under the "media" authority. It refills the rows: three images, two in
 * "Camera" and one in "Shots", and two videos in "Movies". It also grants the media read
 * permissions. Each test starts the album through UnAlbumStartUtils from a host activity and
 * builds PhotoAlbumActivity from the intent the host captured. The helpers tick a cell's check
 * box, pick a folder from the title popup, and poll the main looper.
 */
package com.jd.lib.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

    private Application app;
    /**
     * Paths of the three images, by index 0 to 2, used in the final selection check.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // no double-click guard left by an earlier test
        java.lang.reflect.Field lastClick = com.jd.lib.unification.album.utils.AlbumUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        // The row lists are static and would otherwise keep rows added by an earlier test.
        FakeMediaProvider.IMAGES.clear();
        FakeMediaProvider.VIDEOS.clear();
        for (int i = 0; i < 3; i++) {
            paths.add(UnAlbumTestFiles.image(app, "img" + i + ".jpg"));
            // Images get dates 30, 20 and 10. Videos get 50 and 40. These give the order the
            // selection check expects at positions 0 to 4: v1, v2, img0, img1, img2.
            FakeMediaProvider.add(false, i, paths.get(i), "image/jpeg", i < 2 ? "Camera" : "Shots", 30 - i * 10, 0);
        }
        FakeMediaProvider.add(true, 10, "/sdcard/Movies/v1.mp4", "video/mp4", "Movies", 50, 5000);
        FakeMediaProvider.add(true, 11, "/sdcard/Movies/v2.mp4", "video/mp4", "Movies", 40, 6000);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    /**
     * Polls for about three seconds with no idle after the loop ends, unlike
     * ImageEditorActivityTest.settle.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void tapCheck(RecyclerView grid, int position) {
        ((ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseFolder(PhotoAlbumActivity activity, String name) {
        activity.findViewById(R.id.album_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView folders = (RecyclerView) popup.getContentView();
        // The popup's list is measured at an exact 320 px width and at most 800 px height, then
        // laid out so its rows exist as children.
        folders.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        folders.layout(0, 0, 320, folders.getMeasuredHeight());
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView item = (TextView) folders.getChildAt(i);
            // Matching on the name plus a space keeps a folder from matching another whose name
            // merely starts with the same text.
            if (item.getText().toString().startsWith(name + " ")) {
                item.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsByFolderSelectsWithinTheRulesAndReturnsTheSelection() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumParam param = new AlbumParam();
        // With a limit of 3, the fifth tap is expected to show the max-count toast formatted with
        // 3.
        param.canSelectMediaCount = 3;
        UnAlbumStartUtils.startAlbum(host, param, 7);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class, started).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        idleUntil(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals(5, grid.getAdapter().getItemCount());

        chooseFolder(activity, "Shots");
        // Only img2 is in "Shots".
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Shots", ((TextView) activity.findViewById(R.id.album_title)).getText().toString());
        // The all-files entry is found by its string resource, and choosing it restores all five
        // items.
        chooseFolder(activity, app.getString(R.string.lib_unification_picture_all_file));
        assertEquals(5, grid.getAdapter().getItemCount());

        tapCheck(grid, 0);
        // Position 1 is v2, a second video. The test expects the picture-rule toast, and v2 is
        // absent from the final selection.
        tapCheck(grid, 1);
        assertEquals(app.getString(R.string.album_picture_rule), ShadowToast.getTextOfLatestToast());
        tapCheck(grid, 2);
        tapCheck(grid, 3);
        // Position 4 is img2, the fourth pick. It is refused with the max-count toast because
        // three items are already chosen.
        tapCheck(grid, 4);
        assertEquals(app.getString(R.string.lib_unification_picture_pictureView_video_maxcount, 3), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra key is read exactly as "selcteMedias". The list keeps tap order: v1, img0,
        // img1.
        ArrayList<LocalMedia> selected = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selcteMedias");
        List<String> selectedPaths = new ArrayList<>();
        for (LocalMedia media : selected) {
            selectedPaths.add(media.getPath());
        }
        assertEquals(java.util.Arrays.asList("/sdcard/Movies/v1.mp4", paths.get(0), paths.get(1)), selectedPaths);
    }

    @Test
    public void switchingFromAllToASmallFolderRecyclesTheGridsCells() throws Exception {
        for (int i = 3; i < 9; i++) {
            // Ids 3 to 8 get dates 2 down to -3. Ids 3 to 7 go to "Camera" and id 8 goes to
            // "Shots", for 11 rows in all and two images in "Shots".
            FakeMediaProvider.add(false, i, UnAlbumTestFiles.image(app, "img" + i + ".jpg"), "image/jpeg", i < 8 ? "Camera" : "Shots", 5 - i, 0);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnAlbumStartUtils.startAlbum(host, new AlbumParam(), 7);
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        idleUntil(() -> grid.getAdapter().getItemCount() == 11);

        chooseFolder(activity, "Shots");
        // A full 1080x1920 layout would fit more than two cells. Exactly two children means cells
        // bound while "All" was shown were not left in the grid.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void aPhotoFromTheCameraTileJoinsTheSelectionAndIsConfirmedInThePreview() throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumParam param = new AlbumParam();
        param.cameraOrVideoAction = 2;
        param.loadCameraOrVideo = 1;
        UnAlbumStartUtils.startAlbum(host, param, 7);
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The test expects four items, with the camera tile at position 0, as the click below
        // shows.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Tapping the tile starts an activity for result with request code 1001.
        assertEquals(1001, camera.requestCode);
        String photo = UnAlbumTestFiles.image(app, "camera.jpg");
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("videoRecordReturnState", 101).putExtra("photoPath", photo));

        activity.findViewById(R.id.preview_picture).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        com.jd.lib.unification.album.activity.PicturePreviewActivity previewActivity = Robolectric.buildActivity(
                com.jd.lib.unification.album.activity.PicturePreviewActivity.class, preview.intent).setup().get();
        previewActivity.findViewById(com.jd.lib.unification.album.activity.R.id.picture_tv_ok).performClick();
        // Confirming in the preview returns the selection under the same "selcteMedias" key,
        // headed by the camera photo.
        ArrayList<LocalMedia> confirmed = shadowOf(previewActivity).getResultIntent().getParcelableArrayListExtra("selcteMedias");
        assertEquals(photo, confirmed.get(0).getPath());
    }
}
