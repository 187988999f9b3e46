package editor.photo.pictemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.jd.lib.lorretia.arch.edit.EditParam;
import com.jd.lib.lorretia.pub.data.ReBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.build.ResourceIds;
import app.timeline.track.TimelineTrack;
import editor.photo.pictemplate.fragment.PicTemplateDialogFragment;
import editor.photo.pictemplate.fragment.PicTemplateRepo;
import lorretia.timeline.clip.JDMMAVClipModel;
import lorretia.timeline.clip.MediaReferenceModel;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import timeline.JDMMTimelineModel;

@RunWith(RobolectricTestRunner.class)
public class PicTemplateDialogTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    private static byte[] templateZip() throws Exception {
        JDMMTimelineModel timeline = new JDMMTimelineModel();
        timeline.setStartIndex(2);
        JDMMAVClipModel decal = new JDMMAVClipModel();
        decal.setOTIO_SCHEMA("StickerClip.1");
        MediaReferenceModel reference = new MediaReferenceModel();
        reference.setTarget_url("decal.png");
        decal.setMedia_reference(reference);
        TimelineTrack track = new TimelineTrack();
        track.setChildren(Collections.singletonList(decal));
        timeline.getTracks().setChildren(Collections.singletonList(track));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("t1/timeline.json"));
            zip.write(new Gson().toJson(timeline).getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("t1/decal.png"));
            zip.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The dialog shows the channel's template groups and their templates; a tapped one is fetched and its timeline applied. */
    @Test
    public void templatesLoadFromTheContentApiAndATappedOneIsApplied() throws Exception {
        byte[] zip = templateZip();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/t1.zip")) {
                    return new MockResponse().setBody(new Buffer().write(zip));
                }
                String form = URLDecoder.decode(request.getBody().readUtf8());
                if (form.contains("functionId=cnt_material_c_get_category_list")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"g1\",\"name\":\"Cards\"}]}");
                }
                if (form.contains("functionId=cnt_material_c_get_template_list") && form.contains("\"categoryId\":\"g1\"")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"t1\",\"name\":\"Birthday\",\"contentFile\":\""
                            + server.url("/t1.zip") + "\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<JDMMTimelineModel> applied = new AtomicReference<>();
        AtomicReference<ReBean> appliedBean = new AtomicReference<>();
        PicTemplateDialogFragment dialog = PicTemplateDialogFragment.Companion.newInstance(new PicTemplateRepo(new EditParam()), null,
                new PicTemplateDialogFragment.PicTemplateFragmentListener() {
                    @Override
                    public void closeFragment() {
                    }

                    @Override
                    public void applyTemplate(JDMMTimelineModel templateTimeLine, ReBean bean) {
                        applied.set(templateTimeLine);
                        appliedBean.set(bean);
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "PicTemplateDialogFragment");
        ShadowLooper.idleMainLooper();

        ViewPager pager = dialog.requireView().findViewById(ResourceIds.IdRes.vp_props);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 1);
        assertEquals("Cards", pager.getAdapter().getPageTitle(0));
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);

        list.getChildAt(0).performClick();
        waitFor(() -> applied.get() != null);

        assertEquals("t1", appliedBean.get().id);
        assertEquals(2, applied.get().getStartIndex());
        String decal = applied.get().getTracks().getChildren().get(0).getChildren().get(0).getMedia_reference().getTarget_url();
        assertTrue(decal, new File(decal).isFile());
        assertNotNull(appliedBean.get().path);
        assertTrue(new File(appliedBean.get().path).isFile());
    }
}
