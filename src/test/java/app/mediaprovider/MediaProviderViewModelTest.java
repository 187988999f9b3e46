/*
 * Checks that MediaProviderViewModel turns the param's tab ids into tab items, starts on the
 * default tab, and shows the tabs only when there is more than one to choose from.
 */
package app.mediaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import com.jd.lib.lorretia.arch.mediaprovider.MediaProviderParam;

@RunWith(RobolectricTestRunner.class)
public class MediaProviderViewModelTest {

    private static MediaProviderViewModel model(String... tabs) {
        MediaProviderParam param = new MediaProviderParam();
        param.setTabList(new ArrayList<>(Arrays.asList(tabs)));
        // The default is always takePhoto, even for a tab list that lacks it.
        param.setDefaultTab("takePhoto");
        return new MediaProviderViewModel(param);
    }

    @Test
    public void tabsComeFromTheParamsIdsAndShowOnlyWhenThereIsAChoice() {
        MediaProviderViewModel model = model("album", "unknown", "takePhoto", "takeVideo");
        // The unknown id is dropped, the order of the rest is kept, and takeVideo maps to RECORD.
        assertEquals(Arrays.asList(MediaProviderTabItem.ALBUM, MediaProviderTabItem.TAKE_PHOTO, MediaProviderTabItem.RECORD),
                model.getMTabItemList());
        assertEquals("takePhoto", model.getMCurrentTab().getValue());
        assertTrue(model.getMTabVisible().getValue());
        model.setCurrentTab("takeVideo");
        assertEquals("takeVideo", model.getMCurrentTab().getValue());

        MediaProviderViewModel single = model("takeVideo");
        // A single tab leaves nothing to choose, so the tabs start hidden.
        assertFalse(single.getMTabVisible().getValue());
        single.setTabVisible(true);
        // The main looper is idled before reading, so an update posted through it has landed.
        ShadowLooper.idleMainLooper();
        assertTrue(single.getMTabVisible().getValue());
    }
}
