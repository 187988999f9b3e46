/*
 * Drives the decal editor end to end under Robolectric against a real photo edit view model, a
 * hand-built 1000 × 1000 page holding a PasteLayoutV2, and a MockWebServer standing in for the
 * content API. openPage builds the session fragment, the timeline for one photo and the laid-out
 * page before DecalEditor is created, so every test starts from a photo whose paste layout the
 * editor can find. Tests then act through panel clicks, synthetic touches or template selection,
 * drain the main looper, and check both the element views in the paste layout and the decal clips
 * read back from the timeline.
 */
package app.editor.decal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jd.lib.lorretia.arch.edit.EditParam;
import com.jd.lib.lorretia.arch.edit.photo.editor.element.PasteLayoutV2;
import com.jd.lib.lorretia.picker.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.R;
import app.editor.photo.pager.PhotoEditViewModel;
import app.lorretia.decal.DecalView;
import app.media.session.JdmmSessionFragment;
import app.timeline.effect.DecalElement;
import app.timeline.effect.DecalTransform;
import editor.element.view.BaseElementView;
import editor.photo.pictemplate.PicTemplatePageViewModel;
import editor.photo.pictemplate.PicTemplateProcessor;
import lorretia.timeline.clip.JDMMAVClipModel;
import lorretia.timeline.clip.MediaReferenceModel;
import lorretia.timeline.clip.TimelineItemModel;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import timeline.JDMMTimelineModel;
import timeline.TimelineUtils;

@RunWith(RobolectricTestRunner.class)
public class DecalEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started only by the test that talks to the network; tearDown shuts it down after every test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The one photo every test edits, sized like the 1000 × 1000 page built in openPage.
     */
    private final LocalMedia media = new LocalMedia("/photo.jpg", 0, 0, "image/jpeg", 1000, 1000);
    private PhotoEditViewModel viewModel;
    private JdmmSessionFragment fragment;
    private PasteLayoutV2 pasteLayout;
    private DecalEditor editor;

    /**
     * Encodes a blank square ARGB bitmap of the given side as PNG bytes, used both as a served
     * download and as a decal file on disk.
     */
    private static byte[] png(int size) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /**
     * Polls up to 500 times, draining the main looper and sleeping 20 ms between checks, so about
     * 10 s in all; results finished on other threads only take effect once their main-thread
     * callbacks run here. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Gathers the clips of every track after the first in the first timeline; the tests treat
     * those as the photo's decal clips, so an empty list means no decal is on the timeline.
     */
    private List<TimelineItemModel> decalClips() {
        List<TimelineItemModel> clips = new ArrayList<>();
        for (int i = 1; i < viewModel.getTimelineHolder().getTimelineList().get(0).getTracks().getChildren().size(); i++) {
            clips.addAll(viewModel.getTimelineHolder().getTimelineList().get(0).getTracks().getChildren().get(i).getChildren());
        }
        return clips;
    }

    /**
     * Sends one event straight to the paste layout, so x and y are in its coordinates; the layout
     * sits at the page's origin, so they equal page pixels. Down time and event time are the same
     * instant.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        pasteLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Before
    public void openPage() {
        // The fragment is committed at once, not queued, because the view model is created with it
        // as owner a few lines below.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new JdmmSessionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        viewModel = PhotoEditViewModel.Companion.create(fragment, new EditParam());
        ArrayList<LocalMedia> photos = new ArrayList<>(Collections.singletonList(media));
        // List and selection are set before the timeline is rebuilt from the same list, so
        // timeline 0 belongs to this photo.
        viewModel.setPhotoList(photos);
        viewModel.selectPhoto(media);
        TimelineUtils.timelineChangeAllByMedia(viewModel.getTimelineHolder().getTimelineList(), photos);
        FrameLayout page = new FrameLayout(activity);
        pasteLayout = new PasteLayoutV2(activity);
        // The editor finds the layout by this id inside the page registered below.
        pasteLayout.setId(R.id.paste_layout);
        page.addView(pasteLayout, new FrameLayout.LayoutParams(1000, 1000));
        activity.setContentView(page, new FrameLayout.LayoutParams(1000, 1000));
        // Registered under position 0, the index of the only photo.
        viewModel.getViewHolder().getViewMap().put(0, page);
        // Explicit measure and layout give the paste layout its real 1000 px size; the positions
        // and scales asserted in the tests are computed from it.
        page.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1000, 1000);
        // Created last, once the view model and the registered page both exist.
        editor = new DecalEditor(viewModel, fragment);
        editor.onCreate();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so the mock server's address set by a test never reaches a later test.
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    /** A decal picked in the panel (groups and decals from the content API) is placed on the photo, then moved, scaled, turned and deleted by touch. */
    @Test
    public void pickedDecalIsPlacedMovedScaledTurnedAndDeleted() throws Exception {
        byte[] picture = png(100);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Picture downloads are matched by path first, before the body is read as a form.
                if (request.getPath().endsWith("/d1.png")) {
                    return new MockResponse().setBody(new Buffer().write(picture));
                }
                // The API calls post form-encoded bodies; decoding turns the JSON parameter back
                // into plain text so fragments like "theme":"g1" can be matched.
                String form = URLDecoder.decode(request.getBody().readUtf8());
                // Checked before the next branch because its function id begins with the next
                // one's, which would otherwise also match decal requests and answer them with the
                // group list.
                if (form.contains("functionId=vd_api_geticonbyappidrestheme") && form.contains("\"theme\":\"g1\"")) {
                    // The decal's content file points back at this server, so its download is
                    // answered by the first branch.
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"d1\",\"name\":\"Star\",\"contentFile\":\"" + server.url("/d1.png") + "\"}]}");
                }
                if (form.contains("functionId=vd_api_geticonbyappid")) {
                    // Group list with one group, g1, whose id the decal request above sends as its
                    // theme.
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"g1\",\"name\":\"Shapes\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Points the content API at the mock server for this test only.
        System.setProperty("jdlogistic.api.url", server.url("/").toString());

        editor.onEditorSelected();
        ShadowLooper.idleMainLooper();
        assertTrue(viewModel.getDecalVisible().getValue());
        // The panel is a dialog fragment in the session fragment's child manager, found by its
        // tag.
        View panel = ((androidx.fragment.app.DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("DecalsDialogFragment")).requireView();
        ViewPager pager = panel.findViewById(R.id.decals_pager);
        // One pager page per group; the group list arrives asynchronously, so this waits for the
        // single g1 page.
        waitFor(() -> pager.getChildCount() == 1);
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Laid out by hand so the RecyclerView binds its first item view, which can then be
        // clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 300);
        grid.getChildAt(0).performClick();
        // The click downloads the picture and adds the element asynchronously.
        waitFor(() -> pasteLayout.getMElementList().size() == 1);

        assertEquals(1, decalClips().size());
        // The clip's target is a local file holding the download, not the server URL.
        assertTrue(new File(decalClips().get(0).getMedia_reference().getTarget_url()).isFile());
        BaseElementView<?> decal = pasteLayout.getMElementList().get(0);
        assertTrue(decal instanceof DecalView);
        // A new decal is centred horizontally: with a view w px wide, its translation is 500 − w/2
        // on the 1000 px layout.
        assertEquals(500 - decal.getLayoutParams().width / 2, (int) decal.getTranslationX());

        // move: drag its body 100 px to the right
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_MOVE, 600, 500);
        touch(MotionEvent.ACTION_UP, 600, 500);
        // pointX is the centre as a share of layout width: the centre moved from 500 to 600, and
        // 600 / 1000 = 0.6.
        assertEquals(0.6f, decal.getMElementData().getPointX(), 0.001f);

        // scale and turn: drag the resize handle (bottom right) out and round
        int half = decal.getMRsDrawableWidth() / 2;
        // The handle's touch point is the view's offset plus half the handle drawable plus the
        // content size, the content's bottom-right corner.
        float handleX = decal.getTranslationX() + half + decal.getViewSize().getWidth();
        float handleY = decal.getTranslationY() + half + decal.getViewSize().getHeight();
        float scale = decal.getMElementData().getScale();
        touch(MotionEvent.ACTION_DOWN, handleX, handleY);
        // Relative to the centre (600, 500), the handle offset (dx, dy) moves to (2·dy, −2·dx):
        // turned a quarter counter-clockwise on screen and twice as far. E.g. (50, 50) becomes
        // (100, −100), a distance of 71 → 141, hence scale × 2 and rotation −90°.
        touch(MotionEvent.ACTION_MOVE, 600 + (handleY - 500) * 2, 500 + (600 - handleX) * 2);
        // The up only ends the gesture; the asserts check what the move left behind.
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertEquals(scale * 2, decal.getMElementData().getScale(), 0.05f);
        assertEquals(-90f, decal.getMElementData().getRotation(), 1f);

        // delete: tap the close handle, on the corner where the turn has taken it
        int w = decal.getViewSize().getWidth();
        int h = decal.getViewSize().getHeight();
        // View-local corners of the content, each inset by half a handle width; the −90° turn
        // moved the handles, so every corner is probed.
        int[][] corners = {{half, half}, {half + w, half}, {half + w, half + h}, {half, half + h}};
        for (int[] corner : corners) {
            // A single down on the corner reporting status 4 removes the element; no move or up
            // follows it.
            if (decal.judgeTouchStatus(corner[0], corner[1]) == 4) {
                touch(MotionEvent.ACTION_DOWN, decal.getTranslationX() + corner[0], decal.getTranslationY() + corner[1]);
            }
        }
        assertTrue(pasteLayout.getMElementList().isEmpty());
    }

    /** A template of one decal (a 200 px picture at half the template's width). */
    private JDMMTimelineModel template(String clipId) throws Exception {
        // Written into the rule's temporary folder, so each test gets its own file.
        File picture = new File(folder.getRoot(), "star.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png(200));
        }
        JDMMAVClipModel decal = new JDMMAVClipModel();
        decal.setOTIO_SCHEMA("StickerClip.1");
        decal.setClipId(clipId);
        MediaReferenceModel reference = new MediaReferenceModel();
        reference.setTarget_url(picture.getPath());
        decal.setMedia_reference(reference);
        // The transform's scale is a share of the template's width, as the 2.5 expected in the
        // next test works out.
        DecalElement element = TimelineUtils.generateElementTransEffect();
        DecalTransform transform = new DecalTransform();
        transform.setScale(0.5f);
        element.setTransform(transform);
        decal.setEffects(Collections.singletonList(element));
        JDMMTimelineModel template = new JDMMTimelineModel();
        // In the returned template the clip sits on track 0, which the next test compares with the
        // photo's decal clips.
        TimelineUtils.addElementToTimeline(new ArrayList<>(Collections.singletonList(decal)), template);
        return template;
    }

    /** A picture template's decals replace the photo's decals, scaled to the paste layout. */
    @Test
    public void decalTemplateReplacesThePhotosDecals() throws Exception {
        // A decal clip already on the photo, which the template must remove.
        JDMMAVClipModel own = new JDMMAVClipModel();
        own.setOTIO_SCHEMA("StickerClip.1");
        own.setClipId("own");
        TimelineUtils.addElementToTimeline(new ArrayList<>(Collections.singletonList(own)), viewModel.getTimelineHolder().getTimelineList().get(0));
        JDMMTimelineModel template = template("template");

        // Selecting the template for this photo swaps the photo's decals for the template's.
        PicTemplatePageViewModel.Companion.get(fragment).getProcessors().get(0).selectTemplate(template, media);
        ShadowLooper.idleMainLooper();

        // Equal lists mean the own clip is gone and only the template's clip remains.
        assertEquals(template.getTracks().getChildren().get(0).getChildren(), decalClips());
        BaseElementView<?> view = pasteLayout.getMElementList().get(0);
        assertEquals("template", view.getMElementData().getCanvasElementId());
        // 1000 px layout * 0.5 of the template's width over the 200 px picture
        assertEquals(2.5f, view.getMElementData().getScale(), 0.001f);
    }

    /** A decal put on another photo stays off the current photo's layer, which shows its own. */
    @Test
    public void decalsOfAnotherPhotoStayOffThisPhotosLayer() throws Exception {
        LocalMedia other = new LocalMedia("/other.jpg", 0, 0, "image/jpeg", 1000, 1000);
        // Rebuilt for two photos so each has its own timeline.
        TimelineUtils.timelineChangeAllByMedia(viewModel.getTimelineHolder().getTimelineList(), java.util.Arrays.asList(media, other));
        PicTemplateProcessor processor = PicTemplatePageViewModel.Companion.get(fragment).getProcessors().get(0);

        // Selected first, and for the other photo; the current page's layout must not show it.
        processor.selectTemplate(template("other"), other);
        processor.selectTemplate(template("own"), media);
        // Both selections are drained together, so the checks see their combined effect.
        ShadowLooper.idleMainLooper();

        assertEquals("own", pasteLayout.getMElementList().get(0).getMElementData().getCanvasElementId());
        assertEquals(1, pasteLayout.getMElementList().size());
    }
}
