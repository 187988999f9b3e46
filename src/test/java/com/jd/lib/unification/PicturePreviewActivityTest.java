/*
 * Drives the album grid into the picture preview and back under Robolectric, with media rows
 * served from FakeMediaProvider. Each test starts PhotoAlbumActivity through UnAlbumStartUtils,
 * taps grid cells, and builds the preview from the intent the album launched. The preview's result
 * intent is then handed back to the album by hand with receiveResult, because each activity is
 * built on its own. setUp clears static state (the click guard and the provider's lists) so the
 * tests do not depend on their order.
 */
package com.jd.lib.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.lib.unification.album.activity.PicturePreviewActivity;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.view.DropDownViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {

    /**
     * Collects the path of each LocalMedia in the result's "selcteMedias" list, in list order, so
     * selections can be compared as plain string lists whose order matters.
     */
    private static List<String> paths(Intent result) {
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : result.<LocalMedia>getParcelableArrayListExtra("selcteMedias")) {
            paths.add(media.getPath());
        }
        return paths;
    }

    /**
     * Sends one touch to the pager at x 100 and the given y, with down time and event time both
     * now; the event goes back to MotionEvent's pool after dispatch.
     */
    private static void touch(DropDownViewPager pager, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        pager.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Advances the main looper clock one second after setup so that work the preview posts with a
     * delay has run before the test reads or clicks its views.
     */
    private static PicturePreviewActivity open(ShadowActivity.IntentForResult launch) {
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, launch.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return preview;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // no double-click guard left by an earlier test
        java.lang.reflect.Field lastClick = com.jd.lib.unification.album.utils.AlbumUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // The provider's IMAGES and VIDEOS lists are static and shared by every test, so they are
        // emptied after registering the provider under the "media" authority.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        FakeMediaProvider.IMAGES.clear();
        FakeMediaProvider.VIDEOS.clear();
        // Grants the newer media read permissions that the album may check before it queries the
        // provider.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    /** The album as UnAlbumStartUtils starts it for its caller, once its grid holds the given count. */
    private static PhotoAlbumActivity startAlbum(AlbumParam param, int count) throws InterruptedException {
        // A plain host activity stands as the caller; request code 7 is only passed through to
        // startAlbum.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnAlbumStartUtils.startAlbum(host, param, 7);
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler);
        // Loading may finish off the main thread, so this polls up to 300 rounds of looper idle
        // plus a 10 ms sleep, stopping once the adapter holds count items; on timeout it returns
        // anyway and later assertions fail.
        for (int i = 0; i < 300 && grid.getAdapter().getItemCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return album;
    }

    @Test
    public void selectsPagesClosesByDraggingDownAndConfirms() throws Exception {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(UnAlbumTestFiles.image(app, "p" + i + ".jpg"));
            // Dates 30, 29 and 28 give the three rows a distinct order; the later assertions rely
            // on grid position i showing image i.
            FakeMediaProvider.add(false, i, images.get(i), "image/jpeg", "Camera", 30 - i, 0);
        }
        AlbumParam param = new AlbumParam();
        // A limit of 2 is what makes the third selection below be refused with a toast.
        param.canSelectMediaCount = 2;
        param.loadCameraOrVideo = 1;
        PhotoAlbumActivity album = startAlbum(param, 3);
        RecyclerView grid = album.findViewById(R.id.recycler);
        ((ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView).getChildAt(2).performClick();

        // tap a picture: preview from it, select it, refuse a third, close by dragging down
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult launch = shadowOf(album).getNextStartedActivityForResult();
        // A tap on a cell opens the preview with request code 1002, while the preview button below
        // uses 1003.
        assertEquals(1002, launch.requestCode);
        PicturePreviewActivity preview = open(launch);
        preview.findViewById(com.jd.lib.unification.album.activity.R.id.select_layout).performClick();
        DropDownViewPager pager = preview.findViewById(com.jd.lib.unification.album.activity.R.id.viewpager);
        // Moves to the third picture without animation; selecting it would exceed the limit of 2,
        // so the expected toast carries that 2.
        pager.setCurrentItem(2, false);
        preview.findViewById(com.jd.lib.unification.album.activity.R.id.select_layout).performClick();
        assertEquals(app.getString(R.string.n100523_each_upload_max, 2), ShadowToast.getTextOfLatestToast());
        // The drag goes from y 100 down to 900 in steps of 200, 400 and 200, and the looper then
        // runs 2 s so the close can complete.
        touch(pager, MotionEvent.ACTION_DOWN, 100);
        touch(pager, MotionEvent.ACTION_MOVE, 300);
        touch(pager, MotionEvent.ACTION_MOVE, 700);
        touch(pager, MotionEvent.ACTION_UP, 900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(preview.isFinishing());
        Intent dropped = shadowOf(preview).getResultIntent();
        // Closing by drag still returns the selection, keeping the order it was made in: image 0
        // from the grid, then image 1 from the preview.
        assertEquals(Arrays.asList(images.get(0), images.get(1)), paths(dropped));
        shadowOf(album).receiveResult(launch.intent, Activity.RESULT_OK, dropped);
        assertTrue(((TextView) album.findViewById(R.id.confirm_btn)).getText().toString().contains("2/2"));

        // the preview button: unselect the first and confirm
        album.findViewById(R.id.preview_picture).performClick();
        launch = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(1003, launch.requestCode);
        preview = open(launch);
        // The preview opened from the button starts on the first selected picture, so this click
        // unselects image 0 and confirming leaves only image 1.
        preview.findViewById(com.jd.lib.unification.album.activity.R.id.select_layout).performClick();
        preview.findViewById(com.jd.lib.unification.album.activity.R.id.picture_tv_ok).performClick();
        Intent confirmed = shadowOf(preview).getResultIntent();
        assertEquals(Arrays.asList(images.get(1)), paths(confirmed));
        shadowOf(album).receiveResult(launch.intent, Activity.RESULT_OK, confirmed);
        // Once the confirmed result arrives, the album finishes and hands its caller the same
        // single path.
        assertTrue(album.isFinishing());
        assertEquals(Arrays.asList(images.get(1)), paths(shadowOf(album).getResultIntent()));
    }

    @Test
    public void aTrimmedVideoAndACroppedPngReachTheCallerAsAVideoAndAPng() throws Exception {
        FakeMediaProvider.add(false, 1, UnAlbumTestFiles.image(app, "p.jpg"), "image/jpeg", "Camera", 20, 0);
        FakeMediaProvider.add(true, 2, "/sdcard/Movies/v.mp4", "video/mp4", "Movies", 30, 5000);
        AlbumParam param = new AlbumParam();
        param.canSelectMediaCount = 2;
        param.videoEditorAction = 2;
        param.needEditorPic = true;
        param.cropShape = 0;
        PhotoAlbumActivity album = startAlbum(param, 2);
        ((RecyclerView) album.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult launch = shadowOf(album).getNextStartedActivityForResult();
        PicturePreviewActivity preview = open(launch);

        // the video's page: its clip editor answers a trimmed file, shown after it
        preview.findViewById(com.jd.lib.unification.album.activity.R.id.picture_tv_prompt).performClick();
        File trimmed = new File(app.getCacheDir(), "trimmed.mp4");
        assertTrue(trimmed.createNewFile());
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("videoEditorOutPath", trimmed.getPath()));
        // the photo's page: its editor answers a cropped PNG
        DropDownViewPager pager = preview.findViewById(com.jd.lib.unification.album.activity.R.id.viewpager);
        pager.setCurrentItem(2, false);
        preview.findViewById(com.jd.lib.unification.album.activity.R.id.picture_tv_beautify).performClick();
        File cropped = new File(app.getCacheDir(), "cropped.png");
        assertTrue(cropped.createNewFile());
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("editorReturn", true).putExtra("imageEditorReturnPath", cropped.getPath()));
        preview.findViewById(com.jd.lib.unification.album.activity.R.id.picture_tv_ok).performClick();
        shadowOf(album).receiveResult(launch.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        List<String> types = new ArrayList<>();
        for (LocalMedia media : shadowOf(album).getResultIntent().<LocalMedia>getParcelableArrayListExtra("selcteMedias")) {
            types.add(new File(media.getPath()).getName() + " " + media.getPictureType() + " " + media.isPicture());
        }
        assertEquals(Arrays.asList("trimmed.mp4 video/mp4 false", "cropped.png image/png true"), types);
    }
}
