/*
 * Checks the timeline models built in code. A Gson round trip must restore each clip and effect as
 * its concrete class, clone must copy clips and effects instead of sharing them, and TimelineStore
 * must turn a change to its timelines into a new published state. The models nest:
 * timeline.getTracks() holds TimelineTrack children, each track holds clip models, and each clip
 * holds a list of effects.
 */
package timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.timeline.effect.DecalElement;
import app.timeline.effect.DecalTransform;
import app.timeline.effect.FilterEffectModel;
import app.timeline.effect.FilterEffectSettings;
import app.timeline.track.TimelineTrack;
import edit.text.editor.TextState;
import lorretia.timeline.clip.JDMMAVClipModel;
import lorretia.timeline.clip.JDMMTextClipModel;
import lorretia.timeline.clip.MediaReferenceModel;
import lorretia.timeline.clip.TimelineItemModel;

@RunWith(RobolectricTestRunner.class)
public class TimelineModelTest {

    /** A timeline written by Gson reads back with each clip and effect as its own model. */
    @Test
    public void timelineWithFilterAndTextReadsBackFromJson() {
        JDMMTimelineModel timeline = new JDMMTimelineModel();
        timeline.setWidth(300);
        JDMMAVClipModel photo = new JDMMAVClipModel();
        // The schema strings are set on the clips by hand, but never on the filter effect.
        photo.setOTIO_SCHEMA("Clip.1");
        MediaReferenceModel ref = new MediaReferenceModel();
        ref.setTarget_url("/sdcard/a.jpg");
        photo.setMedia_reference(ref);
        FilterEffectModel filter = new FilterEffectModel();
        filter.setId("f1");
        FilterEffectSettings settings = new FilterEffectSettings();
        settings.setIntensity(0.7f);
        filter.setSettings(settings);
        // A new filter's intensity reads 0 in the second test, so the 0.7 checked after reading
        // back comes from this setting.
        photo.setEffects(Collections.singletonList(filter));
        JDMMTextClipModel text = new JDMMTextClipModel();
        text.setOTIO_SCHEMA("TextClip.1");
        text.setText("hello");
        DecalElement transform = new DecalElement();
        DecalTransform position = new DecalTransform();
        position.setX(0.25f);
        transform.setPosition(position);
        text.setEffects(Collections.singletonList(transform));
        TimelineTrack photoTrack = new TimelineTrack();
        photoTrack.setChildren(Collections.singletonList(photo));
        TimelineTrack textTrack = new TimelineTrack();
        textTrack.setChildren(Collections.singletonList(text));
        // Photo track first and text track second; the read-back indexes 0 and 1 rely on this
        // order.
        timeline.getTracks().setChildren(Arrays.asList(photoTrack, textTrack));

        // A plain Gson with no registered adapters, so any mapping of TimelineItemModel or effect
        // entries to concrete classes must come from the model classes themselves.
        Gson gson = new Gson();
        String json = gson.toJson(timeline);
        // The message argument prints the whole JSON on failure. The filter's schema was never set
        // above, so FilterEffectModel must write it itself.
        assertTrue(json, json.contains("\"OTIO_SCHEMA\":\"FilterEffect.1\""));
        JDMMTimelineModel back = gson.fromJson(json, JDMMTimelineModel.class);

        assertEquals(300, back.getWidth());
        TimelineItemModel photoBack = back.getTracks().getChildren().get(0).getChildren().get(0);
        // Throws ClassCastException if Gson rebuilt the clip as a plain TimelineItemModel.
        JDMMAVClipModel clip = (JDMMAVClipModel) photoBack;
        assertEquals("/sdcard/a.jpg", clip.getMedia_reference().getTarget_url());
        FilterEffectModel filterBack = (FilterEffectModel) clip.getEffects().get(0);
        assertEquals("f1", filterBack.getId());
        // An exact comparison works because Gson writes 0.7f in its shortest form, and that text
        // parses back to the same float.
        assertEquals(0.7f, filterBack.getSettings().getIntensity(), 0f);
        JDMMTextClipModel textBack = (JDMMTextClipModel) back.getTracks().getChildren().get(1).getChildren().get(0);
        assertEquals("hello", textBack.getText());
        assertEquals(0.25f, ((DecalElement) textBack.getEffects().get(0)).getPosition().getX(), 0f);
    }

    /** A cloned timeline shares no clip or effect with its source. */
    @Test
    public void cloneCopiesClipsAndEffects() {
        JDMMTimelineModel timeline = new JDMMTimelineModel();
        JDMMAVClipModel photo = new JDMMAVClipModel();
        FilterEffectModel filter = new FilterEffectModel();
        // Settings are needed because the assertion reads intensity through them; a new
        // FilterEffectSettings reads 0.
        filter.setSettings(new FilterEffectSettings());
        photo.setEffects(Collections.singletonList(filter));
        TimelineTrack track = new TimelineTrack();
        track.setChildren(Collections.singletonList(photo));
        timeline.getTracks().setChildren(Collections.singletonList(track));

        JDMMTimelineModel copy = timeline.clone();
        JDMMAVClipModel copyClip = (JDMMAVClipModel) copy.getTracks().getChildren().get(0).getChildren().get(0);
        ((FilterEffectModel) copyClip.getEffects().get(0)).getSettings().setIntensity(1f);

        // Still 0 after the copy was set to 1, so the clone made its own settings object instead
        // of sharing the source's.
        assertEquals(0f, filter.getSettings().getIntensity(), 0f);
    }

    /** handleAction changes the timeline, then the store maps it to a new state it publishes. */
    @Test
    public void storeMapsTheChangedTimelineToItsState() {
        List<JDMMTimelineModel> timelines = new ArrayList<>();
        timelines.add(new JDMMTimelineModel());
        // The mapper reads the same timelines list given to the store. Width 0 gives a refresh
        // flag of false; after the action sets it to 10, the flag is true.
        TimelineStore<TextState> store = new TimelineStore<>(new TextState(), timelines,
                state -> state.copy(state.getElementDataList(), timelines.get(0).getWidth() > 0), null);
        TextState first = store.getCurState();

        // isRefreshList can turn true only if the model this action widens is the one the mapper
        // reads, so the store passes the action its list's own models.
        store.handleAction(new TimelineAction() {
            @Override
            public void performAction(List<JDMMTimelineModel> timelineList) {
                timelineList.get(0).setWidth(10);
            }
        });

        assertTrue(store.getCurState().isRefreshList());
        // The state from before the action is kept as the last state.
        assertEquals(first, store.getLastState());
        // Checked with no looper idle, so the LiveData value is set during handleAction.
        assertEquals(store.getCurState(), store.getStateLiveData().getValue());
    }
}
