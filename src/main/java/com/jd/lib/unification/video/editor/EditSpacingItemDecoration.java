/*
 * Adds space before the first thumbnail and after the last, with no gap between items; the last
 * item is recognised by adapter position thumbnailsCount - 1, so the count must match the
 * adapter's item count.
 */
package com.jd.lib.unification.video.editor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 缩略图列表两端留白
 */
public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int thumbnailsCount;

    public EditSpacingItemDecoration(int space, int thumbnailsCount, int maxCountRange) {
        this.space = space;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? space : 0;
        outRect.right = position == thumbnailsCount - 1 ? space : 0;
    }
}
