/*
 * One end-to-end test of the prop dialog against a MockWebServer. The server answers getTagList
 * with one group "g1" and any other form request with one prop "p1" in that group, whose zip is
 * served by the same server. The presenter is loaded through initData and then loadData, and the
 * same presenter is handed to the dialog. The test clicks the single prop button and expects two
 * callbacks in order: the visibility change, then the prop change, which carries a zip path that
 * exists as a file.
 */
package com.jd.lib.lorretia.maker.prop;

import static com.jd.lib.lorretia.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PropDialogFragmentTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    @Test
    public void groupsAndPropsComeFromContentApiAndAPropIsReportedOnceItsZipIsDownloaded() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Zip downloads are answered from the path alone, before any attempt to read a
                // form body.
                if (request.getPath().startsWith("/zip/")) {
                    return new MockResponse().setBody("zip bytes");
                }
                String form;
                try {
                    form = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
                } catch (Exception e) {
                    // A body that cannot be decoded is answered with a 500.
                    return new MockResponse().setResponseCode(500);
                }
                if (form.contains("functionId=getTagList")) {
                    return new MockResponse().setBody("{\"rc\":200,\"rv\":[{\"id\":\"g1\",\"tag_name\":\"Fun\"}]}");
                }
                // The prop's tag_id "g1" ties it to the single group returned by getTagList.
                return new MockResponse().setBody("{\"rc\":200,\"rv\":[{\"id\":\"p1\",\"file_url\":\""
                        + server.url("/zip/p1.zip") + "\",\"tag_id\":\"g1\"}]}");
            }
        });
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        PropPresenter presenter = PropPresenter.getInstance();
        presenter.initData("655", true, null);
        // A one-element array lets the lambda set the flag, since Java lambdas cannot assign to
        // local variables.
        boolean[] loaded = new boolean[1];
        presenter.loadData("655", "channel", () -> loaded[0] = true);
        idleUntil(() -> loaded[0]);
        // propEnable is expected to be true once the prop data has loaded.
        assertTrue(presenter.propEnable);

        List<String> changes = new ArrayList<>();
        PropDialogFragment dialog = PropDialogFragment.newInstance(presenter, null, null, true, new PropDialogFragment.OnPropCallback() {
            public void onPropChanged(ReGroup group, boolean easy, ReBean bean, String arVrZipPath) {
                // The entry records group id, prop id and whether arVrZipPath is an existing file.
                // "g1 p1 true" means the prop was reported only after its zip was on disk.
                changes.add(group.id + " " + bean.id + " " + new File(arVrZipPath).isFile());
            }

            public void onTabClick(String mtaId) {
            }

            public void onVisibleChanged(boolean easy) {
                changes.add("visible " + easy);
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // showNow adds the dialog synchronously, so getView() is usable right away.
        dialog.showNow(activity.getSupportFragmentManager(), "PropDialogFragment");
        ViewGroup root = (ViewGroup) dialog.getView();
        // The prop strip is reached by position: the first child of the HorizontalScrollView that
        // is the root's second child. A change to the dialog layout breaks this cast chain.
        LinearLayout props = (LinearLayout) ((HorizontalScrollView) root.getChildAt(1)).getChildAt(0);
        idleUntil(() -> props.getChildCount() == 1);

        View prop = props.getChildAt(0);
        assertEquals("p1", ((TextView) prop).getText().toString());
        prop.performClick();
        // Waiting for two entries covers both the visibility callback and the prop callback that
        // follows the download.
        idleUntil(() -> changes.size() == 2);
        assertEquals("[visible true, g1 p1 true]", changes.toString());
    }
}
