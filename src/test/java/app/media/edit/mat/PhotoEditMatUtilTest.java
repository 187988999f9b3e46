/*
 * Checks the click reports of the photo-edit and album pages by swapping the host app config for a
 * dynamic proxy that records the arguments of every sendClickDataWithExt call. Each test calls
 * recordClicks before the code under test runs, and restoreHost puts back the config captured when
 * the test instance was built. Reported values are read by position: index 1 of a recorded
 * argument array holds the event id and index 8 the JSON parameter string.
 */
package app.media.edit.mat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData;
import com.jd.lib.lorretia.picker.entity.LocalMedia;
import com.jd.lib.lorretia.pub.data.ReBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import base.build.host.AppContext;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditMatUtilTest {
    /**
     * Captured when the test instance is built, before any test installs the recording proxy, so
     * restoreHost always has the real config to put back.
     */
    private final AppContext.AppConfig host = AppContext.getAppConfig();

    @After
    public void restoreHost() {
        AppContext.setAppConfig(host);
    }

    private List<Object[]> recordClicks() {
        List<Object[]> clicks = new ArrayList<>();
        // The proxy answers every method of the interface but keeps only sendClickDataWithExt
        // calls, storing the whole argument array.
        AppContext.setAppConfig((AppContext.AppConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppContext.AppConfig.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendClickDataWithExt")) {
                        clicks.add(args);
                    }
                    // Boolean methods must get false because a null cannot be unboxed to a
                    // primitive boolean and would throw; every other method gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        return clicks;
    }

    @Test
    public void doneClickReportsWhichEditsTheBatchUsed() throws Exception {
        List<Object[]> clicks = recordClicks();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LocalMedia filtered = new LocalMedia();
        filtered.reBeanFilter = new ReBean(ReBean.Type.FILTER);
        LocalMedia decorated = new LocalMedia();
        decorated.elements = new ArrayList<>();
        decorated.elements.add(new DecalElementData(new ReBean(ReBean.Type.DECALS), "", 0.5f, 0.5f, 0f, 1f, ""));
        // This extra is what should make the report say cropping "1".
        decorated.putExtra("ImageIsCrop", "1");
        ArrayList<LocalMedia> images = new ArrayList<>();
        images.add(filtered);
        images.add(decorated);

        new PhotoEditMatUtil(activity, "page").doneClick(images, "0");

        // Exactly one report for the whole batch: num "2" counts both images, filter and paster
        // are "1" because one image each carries a filter bean and a decal, and tabWords stays
        // "0".
        assertEquals(1, clicks.size());
        assertEquals("album_photoedit_done_click1", clicks.get(0)[1]);
        JSONObject param = new JSONObject((String) clicks.get(0)[8]);
        assertEquals("2", param.getString("num"));
        assertEquals("1", param.getString("filter"));
        assertEquals("1", param.getString("paster"));
        assertEquals("0", param.getString("tabWords"));
        assertEquals("1", param.getString("cropping"));
    }

    @Test
    public void albumDoneClickCountsVideosWhereverThePicksCameFrom() throws Exception {
        List<Object[]> clicks = recordClicks();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<LocalMedia> photos = new ArrayList<>();
        photos.add(new LocalMedia("/sdcard/DCIM/a.jpg", 0L, true, "image/jpeg"));
        // An image picked from storage, tracked on its own, should report vidnum "0".
        new AlbumPageTracker(activity, "pick_media", "1").trackDoneClick(photos);
        ArrayList<LocalMedia> shot = new ArrayList<>();
        shot.add(new LocalMedia("/sdcard/DCIM/b.mp4", 0L, true, "video/mp4"));
        shot.get(0).setFromCamera(true);
        // An mp4 marked as from the camera should still count, giving vidnum "1" in the second
        // recorded click.
        new AlbumPageTracker(activity, "pick_media", "1").trackDoneClick(shot);

        assertEquals("0", new JSONObject((String) clicks.get(0)[8]).getString("vidnum"));
        assertEquals("1", new JSONObject((String) clicks.get(1)[8]).getString("vidnum"));
    }
}
