/*
 * Exercises the helper's two jobs: loading the panel's switches, groups and per-group filter lists
 * from the content API, and rendering a lookup-table filter onto a bitmap. A dispatcher answers by
 * the request's functionId, so the concurrent group and switch loads can arrive in any order.
 * Callbacks fire off the test thread, so latches wait for them. The second test needs no server
 * and checks the colour blend with a one-colour table.
 */
package app.filter.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import camera.ratio.prop.PropListCallback;

import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FilterHelperTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    /** The panel loads its flags and groups from the content API, then one group's filters. */
    @Test
    public void loadsGroupsThenTheFiltersOfAGroup() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String form;
                try {
                    // The decoded form gets a trailing '&' so each check matches a whole
                    // functionId value: 'functionId=vd_api_geticonbyappid&' matches that call but
                    // not vd_api_geticonbyappidrestheme.
                    form = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8") + "&";
                } catch (Exception e) {
                    // A body that cannot be decoded gets a 500 response instead of an exception
                    // inside the server thread.
                    return new MockResponse().setResponseCode(500);
                }
                if (form.contains("functionId=vd_api_getIconSwitch&")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"applyAll\":\"true\",\"filterStrength\":\"false\"}}");
                }
                if (form.contains("functionId=vd_api_geticonbyappid&")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"g1\",\"name\":\"Warm\"}]}");
                }
                // Filters are served only for group g1, which is recognised by the theme field
                // inside the JSON part of the form.
                if (form.contains("functionId=vd_api_geticonbyappidrestheme&") && form.contains("\"theme\":\"g1\"")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"f1\",\"name\":\"Sun\"},{\"id\":\"f2\",\"name\":\"Sea\"}]}");
                }
                // Every other request gets a non-zero code, so a call this test does not expect
                // never receives data.
                return new MockResponse().setBody("{\"code\":1}");
            }
        });
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        FilterHelper helper = new FilterHelper();
        // The latch counts two because groups and switches arrive through separate callbacks in no
        // fixed order.
        CountDownLatch groupsAndFlags = new CountDownLatch(2);
        AtomicReference<List<ReGroup>> groups = new AtomicReference<>();
        helper.setCallback(new FilterCallback() {
            @Override
            public void onGroupsLoaded(List<ReGroup> g, boolean applyAll, boolean strengthEnabled) {
                groups.set(g);
                groupsAndFlags.countDown();
            }

            @Override
            public void showError(String error) {
            }

            @Override
            public void onApplyFlagsChanged(boolean applyAll, boolean strengthEnabled) {
                groupsAndFlags.countDown();
            }

            @Override
            public void onParamChanged(String groupId, String error) {
            }
        });

        helper.loadGroups("app1");
        assertTrue(groupsAndFlags.await(10, TimeUnit.SECONDS));
        assertEquals("Warm", groups.get().get(0).name);
        // The helper also keeps the switches: applyAll arrived as the string "true" and
        // filterStrength as "false".
        assertTrue(helper.isApplyAll());
        assertEquals(false, helper.isStrengthEnabled());

        CountDownLatch loaded = new CountDownLatch(1);
        AtomicReference<List<ReBean>> filters = new AtomicReference<>();
        helper.loadPropList("g1", new PropListCallback() {
            @Override
            public void onPropsLoaded(String groupId, List<ReBean> props) {
                filters.set(props);
                loaded.countDown();
            }

            @Override
            public void onLoadFailed(String error) {
                // A failure also counts down so the wait ends; the size check below then fails on
                // the unset reference.
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(2, filters.get().size());
        assertEquals(ReBean.Type.FILTER, filters.get().get(0).type);
        // The loaded list is cached in propsByGroup under its group id.
        assertEquals(filters.get(), helper.propsByGroup.get("g1"));
    }

    /** A lookup table maps each colour, mixed with the original by strength; no path, no filter. */
    @Test
    public void lookupFilterMapsColoursByStrength() throws Exception {
        // Every cell of the 512 by 512 table is rgb(200, 0, 0), so any input colour maps to it
        // whichever cell is looked up. The table is written to a PNG file because the renderer
        // takes a path.
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        table.eraseColor(Color.rgb(200, 0, 0));
        File file = File.createTempFile("lut", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            table.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0, 100, 50));

        Bitmap full = FilterHelper.renderLookupFilter(RuntimeEnvironment.getApplication(), photo, file.getPath(), 1f);
        Bitmap half = FilterHelper.renderLookupFilter(RuntimeEnvironment.getApplication(), photo, file.getPath(), 0.5f);

        assertEquals(Color.rgb(200, 0, 0), full.getPixel(1, 1));
        // At strength 0.5 each channel is the midpoint of photo and table: red (0+200)/2 = 100,
        // green (100+0)/2 = 50, blue (50+0)/2 = 25.
        assertEquals(Color.rgb(100, 50, 25), half.getPixel(0, 0));
        // With an empty path no table is applied and the input photo comes back.
        assertEquals(photo, FilterHelper.renderLookupFilter(RuntimeEnvironment.getApplication(), photo, "", 1f));
    }
}
