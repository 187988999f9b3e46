/*
 * Builds a ViewPager over two filter groups and checks three things: each page's list fills from
 * the mock API, tapping an item reports the bean tagged with its group and marks it selected, and
 * dispatching a bean clears the selection on the other page. Loads finish off the main thread, so
 * the test alternates short sleeps with idling the main looper.
 */
package app.filter.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FilterPagerAdapterTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    /** Each group's page fills from the server; tapping a filter picks it with its group. */
    @Test
    public void pagesLoadTheirFiltersAndATapPicksOne() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                try {
                    String form = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
                    // The id prefix tells the pages apart: theme g1 gets a1 and a2, and any other
                    // request gets b1 and b2.
                    String group = form.contains("\"theme\":\"g1\"") ? "a" : "b";
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"" + group + "1\",\"name\":\"One\"},"
                            + "{\"id\":\"" + group + "2\",\"name\":\"Two\"}]}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterHelper helper = new FilterHelper();
        helper.setGroupId("app1");
        ReGroup g1 = group("g1");
        ReGroup g2 = group("g2");
        AtomicReference<ReBean> picked = new AtomicReference<>();
        FilterPagerAdapter adapter = new FilterPagerAdapter(activity, null, helper, Arrays.asList(g1, g2),
                (group, bean, position) -> picked.set(bean));
        ViewPager pager = new ViewPager(activity);
        pager.setId(1);
        activity.setContentView(pager);
        pager.setAdapter(adapter);

        RecyclerView first = null;
        RecyclerView second = null;
        // Waits up to 100 rounds of 50 ms for both pages to be attached and to hold two items
        // each. first and second are set together, so once second is non-null first is too.
        for (int i = 0; i < 100 && (second == null || second.getAdapter().getItemCount() < 2
                || first.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (pager.getChildCount() == 2) {
                first = (RecyclerView) pager.getChildAt(0);
                second = (RecyclerView) pager.getChildAt(1);
            }
        }
        assertEquals(2, first.getAdapter().getItemCount());
        // Measuring and laying out the list makes it bind view holders; before layout, the lookup
        // below would find none.
        first.measure(1000, 200);
        first.layout(0, 0, 1000, 200);

        // Position 1 on page g1 holds bean a2.
        first.findViewHolderForAdapterPosition(1).itemView.performClick();

        ReBean bean = picked.get();
        assertEquals("a2", bean.id);
        assertSame(g1, bean.group);
        // The tapped page's adapter reports that same bean as its selection.
        assertSame(bean, ((FilterItemAdapter) first.getAdapter()).getSelected());

        FilterItemAdapter other = (FilterItemAdapter) second.getAdapter();
        // Selects b1 on the second page, then dispatches a2, which belongs to g1, so the second
        // page's selection is expected to clear.
        other.select(helper.propsByGroup.get("g2").get(0));
        adapter.dispatchBean(bean);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(other.getSelected());
    }

    /**
     * Uses the same string for the group's id and its name.
     */
    private static ReGroup group(String id) {
        return new ReGroup(id, id);
    }
}
