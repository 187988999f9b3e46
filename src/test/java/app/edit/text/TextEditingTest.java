/*
 * Tests text editing actions through a TimelineStore of TextState built from a PhotoEditViewModel
 * that holds one 1080×1440 photo. Each action goes through handleAction, and its result is read
 * back from getCurState. The first test adds, changes and clears a text. The second applies a
 * template with one text and checks that the template's transform is rescaled to the paste
 * layout's width.
 */
package app.edit.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData;
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData;
import com.jd.lib.lorretia.arch.edit.photo.editor.element.text.TextElementData;
import com.jd.lib.lorretia.picker.entity.LocalMedia;
import com.jd.lib.lorretia.pub.data.ReBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.edit.text.action.AddTextAction;
import app.edit.text.action.ClearTextAction;
import app.edit.text.action.TextApplyTemplateAction;
import app.edit.text.action2.TextChangeAction;
import app.edit.text.scale.TextPasteElement;
import app.editor.photo.pager.PhotoEditViewModel;
import app.timeline.effect.DecalElement;
import app.timeline.effect.DecalTransform;
import base.build.host.AppContext;
import edit.text.editor.TextState;
import lorretia.timeline.clip.JDMMTextClipModel;
import timeline.JDMMTimelineModel;
import timeline.TimelineStore;
import timeline.TimelineUtils;

@RunWith(RobolectricTestRunner.class)
public class TextEditingTest {
    /**
     * The media path also serves as the layer id, which is why added text is attached to
     * "/photo.jpg".
     */
    private final LocalMedia media = new LocalMedia("/photo.jpg", 0, 0, "image/jpeg", 1080, 1440);
    private TimelineStore<TextState> store;

    @Before
    public void openPage() {
        PhotoEditViewModel viewModel = new PhotoEditViewModel();
        ArrayList<LocalMedia> photos = new ArrayList<>(Collections.singletonList(media));
        viewModel.setPhotoList(photos);
        // The timelines are filled from the photo list before createStore, so the store starts
        // from this photo.
        TimelineUtils.timelineChangeAllByMedia(viewModel.getTimelineHolder().getTimelineList(), photos);
        store = viewModel.getTimelineHolder().createStore(TextState.class);
    }

    /** A text added to the photo can be changed, and clearing takes every text off the photo and its media. */
    @Test
    public void textIsAddedChangedAndCleared() {
        store.handleAction(new AddTextAction("/photo.jpg"));
        TextElementData added = store.getCurState().getElementDataList().get(0);
        assertEquals("/photo.jpg", added.getAttachToLayerId());

        // The change is given the element that was just added, and the new text shows up on the
        // first element of the next state.
        store.handleAction(new TextChangeAction(added, "Hello", null, null));
        assertEquals("Hello", store.getCurState().getElementDataList().get(0).getStyleBean().getText());

        // A decal on the same photo sits next to the text in media.elements, so the clear can be
        // seen to remove only text.
        DecalElementData decal = new DecalElementData(new ReBean(ReBean.Type.DECALS), "d", 0.5f, 0.5f, 0f, 1f, "/photo.jpg");
        media.elements = new ArrayList<BaseElementData>();
        media.elements.add(added);
        media.elements.add(decal);
        store.handleAction(new ClearTextAction(media));
        assertTrue(store.getCurState().getElementDataList().isEmpty());
        // Clearing empties the state and removes the text from media.elements too, while the very
        // same decal instance stays.
        assertEquals(1, media.elements.size());
        assertSame(decal, media.elements.get(0));
    }

    /** A template's text lands on the photo, its width set from its laid-out text to the paste layout's. */
    @Test
    public void textTemplateIsSizedToThePasteLayout() {
        JDMMTextClipModel text = new JDMMTextClipModel();
        text.setOTIO_SCHEMA("TextClip.1");
        text.setText("Hello");
        text.setFontSize(20f);
        DecalElement element = new DecalElement();
        DecalTransform transform = new DecalTransform();
        transform.setWidth(1f);
        element.setTransform(transform);
        text.setEffects(Collections.singletonList(element));
        JDMMTimelineModel template = new JDMMTimelineModel();
        TimelineUtils.addElementToTimeline(new ArrayList<>(Collections.singletonList(text)), template);
        // The template text is laid out on its own at scale 1 to measure it. Its width without the
        // frame padding on both sides is what the template's width is compared to.
        TextPasteElement laidOut = new TextPasteElement(TimelineUtils.getTextData(text, ""), AppContext.getContext());
        laidOut.getMElementData().setScale(1f);
        laidOut.layout();
        int textWidth = laidOut.getViewSize().getWidth() - laidOut.getFramePadding() * 2;

        // 600 is the paste layout width the template's text must be scaled to.
        store.handleAction(new TextApplyTemplateAction(media, template, 600));

        assertEquals("Hello", store.getCurState().getElementDataList().get(0).getStyleBean().getText());
        // The transform width becomes 600 divided by the measured text width; for example, a text
        // 150 wide gives 4.0.
        assertEquals(600f / textWidth, transform.getWidth(), 0.001f);
        // The height is set equal to the width, so the text is scaled the same way in both
        // directions.
        assertEquals(transform.getWidth(), transform.getHeight(), 0f);
    }
}
