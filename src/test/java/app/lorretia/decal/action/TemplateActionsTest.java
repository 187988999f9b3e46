package app.lorretia.decal.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.jd.lib.lorretia.picker.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.edit.text.action.TextApplyTemplateAction;
import app.edit.text.scale.TextPasteElement;
import app.timeline.effect.DecalElement;
import app.timeline.effect.DecalTransform;
import base.build.host.AppContext;
import lorretia.timeline.clip.JDMMAVClipModel;
import lorretia.timeline.clip.JDMMTextClipModel;
import lorretia.timeline.clip.MediaReferenceModel;
import lorretia.timeline.clip.TimelineItemModel;
import timeline.JDMMTimelineModel;
import timeline.TimelineUtils;

@RunWith(RobolectricTestRunner.class)
public class TemplateActionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final LocalMedia media = new LocalMedia("/photo.jpg", 0, 0, "image/jpeg", 1080, 1440);

    private ArrayList<JDMMTimelineModel> photoTimelines() {
        ArrayList<JDMMTimelineModel> timelines = new ArrayList<>();
        TimelineUtils.timelineChangeAllByMedia(timelines, Collections.singletonList(media));
        return timelines;
    }

    private static DecalElement transform(float scale, float width) {
        DecalElement element = new DecalElement();
        DecalTransform transform = new DecalTransform();
        transform.setScale(scale);
        transform.setWidth(width);
        element.setTransform(transform);
        return element;
    }

    private static JDMMTimelineModel template(TimelineItemModel clip) {
        JDMMTimelineModel template = new JDMMTimelineModel();
        TimelineUtils.addElementToTimeline(new ArrayList<>(Collections.singletonList(clip)), template);
        return template;
    }

    /** A template decal lands on the photo's timeline, scaled from its picture's width to the layout's. */
    @Test
    public void decalTemplateIsScaledToThePasteLayout() throws Exception {
        File picture = folder.newFile("decal.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JDMMAVClipModel decal = new JDMMAVClipModel();
        decal.setOTIO_SCHEMA("StickerClip.1");
        MediaReferenceModel reference = new MediaReferenceModel();
        reference.setTarget_url(picture.getPath());
        decal.setMedia_reference(reference);
        decal.setEffects(Collections.singletonList(transform(1.5f, 0f)));
        ArrayList<JDMMTimelineModel> timelines = photoTimelines();

        new DecalApplyTemplateAction(media, template(decal), 1000).performAction(timelines);

        List<TimelineItemModel> clips = timelines.get(0).getTracks().getChildren().get(1).getChildren();
        assertSame(decal, clips.get(0));
        DecalTransform scaled = ((DecalElement) decal.getEffects().get(0)).getTransform();
        assertEquals(1000 * 1.5f / 200, scaled.getScaleX(), 0.001f);
        assertEquals(scaled.getScaleX(), scaled.getScaleY(), 0f);
    }

    /** A template text lands on the photo's timeline, its width set from its laid-out text to the layout's. */
    @Test
    public void textTemplateIsSizedToThePasteLayout() {
        JDMMTextClipModel text = new JDMMTextClipModel();
        text.setOTIO_SCHEMA("TextClip.1");
        text.setText("Hello");
        text.setFontSize(20f);
        text.setEffects(Collections.singletonList(transform(1f, 1f)));
        ArrayList<JDMMTimelineModel> timelines = photoTimelines();
        TextPasteElement element = new TextPasteElement(TimelineUtils.getTextData(text, ""), AppContext.getContext());
        element.getMElementData().setScale(1f);
        element.layout();
        int textWidth = element.getViewSize().getWidth() - element.getFramePadding() * 2;

        new TextApplyTemplateAction(media, template(text), 600).performAction(timelines);

        assertSame(text, timelines.get(0).getTracks().getChildren().get(1).getChildren().get(0));
        DecalTransform sized = ((DecalElement) text.getEffects().get(0)).getTransform();
        assertEquals(600f / textWidth, sized.getWidth(), 0.001f);
        assertEquals(sized.getWidth(), sized.getHeight(), 0f);
    }
}
