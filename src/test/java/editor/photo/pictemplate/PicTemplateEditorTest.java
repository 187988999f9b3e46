/*
 * Builds the photo editor by hand inside Robolectric, with a session fragment, a
 * PhotoEditViewModel holding one photo, and a page holding a FilterImageView and a PasteLayoutV2.
 * It then checks that the template panel loads categories and templates from a mock content API
 * and applies a tapped template. The dispatcher answers the category and template-list form calls
 * and serves a zip built in memory: a timeline with a decal clip and a photo clip whose filter
 * uses a solid red lookup image. Requests and loading run off the main thread, so waitFor polls
 * while idling the main looper until each stage shows up.
 */
package editor.photo.pictemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.jd.lib.lorretia.arch.edit.EditParam;
import com.jd.lib.lorretia.arch.edit.photo.editor.element.PasteLayoutV2;
import com.jd.lib.lorretia.editer.photo.FilterImageView;
import com.jd.lib.lorretia.picker.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.R;
import app.build.ResourceIds;
import app.editor.decal.DecalEditor;
import app.editor.photo.pager.PhotoEditViewModel;
import app.media.session.JdmmSessionFragment;
import app.timeline.effect.FilterEffectModel;
import app.timeline.effect.FilterEffectSettings;
import app.timeline.track.TimelineTrack;
import lorretia.timeline.clip.JDMMAVClipModel;
import lorretia.timeline.clip.MediaReferenceModel;
import lorretia.timeline.clip.TimelineItemModel;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import photo.editor.filter.FilterEditor;
import timeline.JDMMTimelineModel;
import timeline.TimelineUtils;

@RunWith(RobolectricTestRunner.class)
public class PicTemplateEditorTest {
    /**
     * Serves the content API and the template zip; its root URL is passed through the
     * jdlogistic.api.url system property.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The property is global to the JVM, so it is cleared here to keep this server's address
        // out of later tests.
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    private static byte[] templateZip() throws Exception {
        JDMMTimelineModel timeline = new JDMMTimelineModel();
        // The start index 2 should be copied onto the photo's LocalMedia once the template is
        // applied.
        timeline.setStartIndex(2);
        JDMMAVClipModel decal = new JDMMAVClipModel();
        decal.setOTIO_SCHEMA("StickerClip.1");
        decal.setClipId("template-decal");
        MediaReferenceModel reference = new MediaReferenceModel();
        reference.setTarget_url("decal.png");
        decal.setMedia_reference(reference);
        TimelineTrack track = new TimelineTrack();
        track.setChildren(Collections.singletonList(decal));
        // the photo clip's filter: a table inside the template, all red at full strength
        FilterEffectModel filter = new FilterEffectModel();
        filter.setId("red");
        filter.setName("Red");
        filter.setPath("lut.png");
        filter.setSettings(new FilterEffectSettings());
        filter.getSettings().setIntensity(1f);
        JDMMAVClipModel photo = new JDMMAVClipModel();
        photo.setEffects(Collections.singletonList(filter));
        TimelineTrack photoTrack = new TimelineTrack();
        photoTrack.setChildren(Collections.singletonList(photo));
        // The photo track comes first and the decal track second, so the decal clip is later read
        // from track index 1.
        timeline.getTracks().setChildren(java.util.Arrays.asList(photoTrack, track));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // All entries sit in a t1 folder, and timeline.json refers to decal.png and lut.png
            // relative to it.
            zip.putNextEntry(new ZipEntry("t1/timeline.json"));
            zip.write(new Gson().toJson(timeline).getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("t1/decal.png"));
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.putNextEntry(new ZipEntry("t1/lut.png"));
            Bitmap lut = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            // Every pixel of the table is rgb(200, 0, 0), so with intensity 1 the filtered photo
            // should come out red whatever its own colour.
            lut.eraseColor(Color.rgb(200, 0, 0));
            lut.compress(Bitmap.CompressFormat.PNG, 100, zip);
        }
        return bytes.toByteArray();
    }

    /**
     * Polls for up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round so
     * work posted back from background threads runs; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The template panel lists the channel's templates from the content API; a tapped one is fetched and applied to the photo and its decals. */
    @Test
    public void templatesLoadFromTheContentApiAndATappedOneIsApplied() throws Exception {
        byte[] zip = templateZip();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/t1.zip")) {
                    return new MockResponse().setBody(new Buffer().write(zip));
                }
                // The form body is url-encoded, so it is decoded first so that the JSON quotes in
                // categoryId can be matched as plain text.
                String form = URLDecoder.decode(request.getBody().readUtf8());
                if (form.contains("functionId=cnt_material_c_get_category_list")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"g1\",\"name\":\"Cards\"}]}");
                }
                // Templates are listed only for category g1, so the panel must pass the id
                // returned by the category call; the zip URL points back at this server.
                if (form.contains("functionId=cnt_material_c_get_template_list") && form.contains("\"categoryId\":\"g1\"")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"t1\",\"name\":\"Birthday\",\"contentFile\":\""
                            + server.url("/t1.zip") + "\"}]}");
                }
                // Any other request gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JdmmSessionFragment fragment = new JdmmSessionFragment();
        // commitNow attaches the fragment synchronously, so it has a child fragment manager before
        // the view model and editors use it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        PhotoEditViewModel viewModel = PhotoEditViewModel.Companion.create(fragment, new EditParam());
        LocalMedia media = new LocalMedia("/photo.jpg", 0, 0, "image/jpeg", 1000, 1000);
        ArrayList<LocalMedia> photos = new ArrayList<>(Collections.singletonList(media));
        viewModel.setPhotoList(photos);
        viewModel.selectPhoto(media);
        // Builds the timeline list from the one photo, so the template has a timeline to fill.
        TimelineUtils.timelineChangeAllByMedia(viewModel.getTimelineHolder().getTimelineList(), photos);
        FrameLayout page = new FrameLayout(activity);
        FilterImageView image = new FilterImageView(activity);
        image.setId(ResourceIds.IdRes.filterImageView);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The photo is green, rgb(0, 100, 50), so a red pixel later can only come from the
        // template's filter.
        picture.eraseColor(Color.rgb(0, 100, 50));
        image.setImageBitmap(picture);
        PasteLayoutV2 pasteLayout = new PasteLayoutV2(activity);
        pasteLayout.setId(R.id.paste_layout);
        page.addView(image, new FrameLayout.LayoutParams(1000, 1000));
        page.addView(pasteLayout, new FrameLayout.LayoutParams(1000, 1000));
        // The page is 1000 x 1000, larger than the 400 x 300 picture, which gives the fitted size
        // checked at the end.
        activity.setContentView(page, new FrameLayout.LayoutParams(1000, 1000));
        // Registers the page as the view of photo position 0.
        viewModel.getViewHolder().getViewMap().put(0, page);
        viewModel.getEditorViews().setImageView(image);
        viewModel.getEditorViews().setPasteLayout(pasteLayout);
        // The decal and filter editors are created before the template editor, alongside it on the
        // same view model and fragment.
        new DecalEditor(viewModel, fragment).onCreate();
        new FilterEditor(viewModel, fragment).onCreate();
        PicTemplateEditor editor = new PicTemplateEditor(viewModel, fragment);
        editor.onCreate();

        editor.onEditorSelected();
        ShadowLooper.idleMainLooper();
        // Selecting the editor should open the template panel, found next as a child dialog
        // fragment by tag.
        assertTrue(viewModel.getPicTemplateShowing().getValue());
        View panel = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("PicTemplateDialogFragment")).requireView();
        ViewPager pager = panel.findViewById(ResourceIds.IdRes.vp_props);
        // The categories load asynchronously; one page appears once the single category g1,
        // "Cards", has arrived.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 1);
        assertEquals("Cards", pager.getAdapter().getPageTitle(0));
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        // That page's template list fills in after its own request, holding just t1.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Robolectric performs no layout pass here, so the list is measured and laid out by hand;
        // without it getChildAt(0) would have no item view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);

        list.getChildAt(0).performClick();
        // The tap downloads and unpacks the zip in the background; one element in the paste layout
        // means the decal has been placed.
        waitFor(() -> pasteLayout.getMElementList().size() == 1);

        // The filter bean takes the template's id t1 and a path to a file that exists on disk.
        assertEquals("t1", media.reBeanFilter.id);
        assertTrue(new File(media.reBeanFilter.path).isFile());
        assertEquals(2, media.startIndex);
        // the template's filter, from its own table
        assertEquals(Color.rgb(200, 0, 0), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        // the paste layer takes the photo's edit box: 400 x 300 fitted in the page
        assertEquals(400, pasteLayout.getLayoutParams().width);
        assertEquals(300, pasteLayout.getLayoutParams().height);
        // Track 1 of the first timeline holds the template's decal clip, keeping the clip id from
        // timeline.json.
        TimelineItemModel clip = viewModel.getTimelineHolder().getTimelineList().get(0).getTracks().getChildren().get(1).getChildren().get(0);
        assertEquals("template-decal", clip.getClipId());
        // The relative target decal.png has been turned into the path of a file that exists.
        assertTrue(new File(clip.getMedia_reference().getTarget_url()).isFile());
        // The placed element is tied to the timeline clip through the same id.
        assertEquals("template-decal", pasteLayout.getMElementList().get(0).getMElementData().getCanvasElementId());
    }
}
