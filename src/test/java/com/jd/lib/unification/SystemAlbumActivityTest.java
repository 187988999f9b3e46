/*
 * Checks that with isUseSystemAlbum set, UnAlbumStartUtils opens SystemAlbumActivity, which
 * launches a system ACTION_PICK and turns the returned content URI into a one-item selection. The
 * URI's last segment, 5, selects the matching FakeMediaProvider row rather than the other one.
 */
package com.jd.lib.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jd.lib.unification.album.activity.SystemAlbumActivity;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SystemAlbumActivityTest {

    @Test
    public void returnsThePickedMediaAsTheSelection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        FakeMediaProvider.IMAGES.clear();
        String path = UnAlbumTestFiles.image(app, "picked.jpg");
        FakeMediaProvider.add(false, 1, UnAlbumTestFiles.image(app, "other.jpg"), "image/jpeg", "Camera", 2, 0);
        // The row is typed image/png although the file was written as JPEG, so the type assertion
        // shows that the type comes from the provider row and not from the file.
        FakeMediaProvider.add(false, 5, path, "image/png", "Camera", 1, 0);
        // This path grants the older storage permissions, not the media ones the grid tests use.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumParam param = new AlbumParam();
        param.isUseSystemAlbum = true;
        param.canSelectMediaCount = 1;
        UnAlbumStartUtils.startAlbum(host, param, 3);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        SystemAlbumActivity activity = Robolectric.buildActivity(SystemAlbumActivity.class, started).setup().get();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The picker goes out with request code 111; the result is delivered by hand against that
        // same intent.
        assertEquals(111, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // Besides the selection, the result carries back_finish set to true.
        assertTrue(result.getBooleanExtra("back_finish", false));
        ArrayList<LocalMedia> selected = result.getParcelableArrayListExtra("selcteMedias");
        assertEquals(1, selected.size());
        assertEquals(path, selected.get(0).getPath());
        assertEquals("image/png", selected.get(0).getPictureType());
    }
}
