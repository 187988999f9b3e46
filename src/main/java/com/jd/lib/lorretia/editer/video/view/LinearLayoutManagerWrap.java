/*
 * Layout manager that catches an IndexOutOfBoundsException thrown while laying out children and
 * prints its trace, so the pass ends instead of crashing.
 */
package com.jd.lib.lorretia.editer.video.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives a layout pass racing a change of its adapter's data
 * (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException).
 */
public class LinearLayoutManagerWrap extends LinearLayoutManager {

    public LinearLayoutManagerWrap(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When the exception is caught, this layout pass stops partway and the list keeps
            // whatever the pass had laid out; nothing here retries it.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
