/*
 * Tests MultiSelectView's level-by-level picker. A provider is asked for the children of the
 * chosen item at each level, starting with a null id at the root, and answers through the
 * receiver. The tag layout shows the chosen path, and clicking a tag goes back to that level. The
 * test walks one path, backs out, tries another and finishes on a leaf. It expects a single
 * finished path and no provider query for a list that was already loaded.
 */
package com.jd.lib.un.basewidget.widget.multi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectViewTest {

    /**
     * Each provider call adds "<level>:<uId>", with "null" for the root.
     */
    private final List<String> queries = new ArrayList<>();

    private void tap(MultiSelectView view, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = view.findViewById(R.id.multi_recycle_view);
        // A fixed 480x800 layout makes the RecyclerView bind its rows. Without it,
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosesAPathLevelByLevelAndServesRepeatsFromTheCache() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiSelectView view = new MultiSelectView(activity);
        activity.setContentView(view);
        List<List<String>> finished = new ArrayList<>();
        view.setProvider((level, uId, receiver) -> {
            queries.add(level + ":" + uId);
            // The root gets two cities, level 0 children get East and West, and any deeper level
            // gets an empty list. The test expects the empty list to end the selection.
            if (uId == null) {
                receiver.onFinish(Arrays.asList("Beijing", "Shanghai"));
            } else if (level == 0) {
                receiver.onFinish(Arrays.asList(uId + "-East", uId + "-West"));
            } else {
                receiver.onFinish(Collections.emptyList());
            }
        });
        view.setStateListener(new MultiSelectView.IMultiStateListener() {
            public void onMultiFail() { }
            public void onMultiLoadingStart() { }
            public void onMultiFinish(List<String> path) { finished.add(path); }
        });
        MultiTagLayout tags = view.findViewById(R.id.multi_tag_layout);
        view.show();
        // The sequence runs as follows. show queries 0:null. Tapping Shanghai queries 0:Shanghai.
        // The tag takes the view back to the root without a query. Tapping Beijing queries
        // 0:Beijing. Going back and tapping Shanghai again is served from the cache. Tapping
        // Shanghai-East queries 1:Shanghai-East, which returns empty and finishes.
        tap(view, 1);
        tags.getTagView(0).performClick();
        tap(view, 0);
        tags.getTagView(0).performClick();
        tap(view, 1);
        tap(view, 0);
        // Only the last path reaches onMultiFinish, because Beijing was left before any leaf.
        assertEquals(Collections.singletonList(Arrays.asList("Shanghai", "Shanghai-East")), finished);
        // going back to Shanghai is served from the cache
        assertEquals(Arrays.asList("0:null", "0:Shanghai", "0:Beijing", "1:Shanghai-East"), queries);
    }
}
