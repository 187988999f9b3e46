/*
 * Lays out every view the ListAdapter returns side by side in one LinearLayout inside a horizontal
 * scroll view, with no view recycling. A DataSetObserver rebuilds the whole row on each data
 * change.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：按适配器的数据依次排开所有条目
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout container;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container);
    }

    public void setAdapter(ListAdapter adapter) {
        // The previous adapter is unregistered so its changes stop rebuilding this row; the new
        // adapter must be non-null.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, null, container));
        }
    }

    /**
     * 滚动到横向位置 x，超出时停在末尾
     */
    public void scrollTo(int x) {
        // Posted so that both widths are measured first; the target is clamped to the last
        // scrollable offset, e.g. 1000 px of content in a 400 px view caps scrollTo(800) at 600.
        post(() -> smoothScrollTo(Math.min(x, Math.max(0, container.getWidth() - getWidth())), 0));
    }
}
