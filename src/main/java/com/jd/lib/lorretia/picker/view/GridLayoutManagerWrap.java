/*
 * Wraps GridLayoutManager so that an IndexOutOfBoundsException thrown by onLayoutChildren is
 * swallowed and that layout pass is skipped.
 */
package com.jd.lib.lorretia.picker.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout of the media grid; a data change racing a layout pass is skipped instead of crashing.
 */
public class GridLayoutManagerWrap extends GridLayoutManager {

    public GridLayoutManagerWrap(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught, so any other exception from the layout still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }
}
