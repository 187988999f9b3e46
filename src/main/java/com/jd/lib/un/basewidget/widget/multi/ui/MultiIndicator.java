/*
 * A bar, colored by its background, that slides under the selected tab. onTabSelected animates
 * translationX to the target's left edge and, when needChangeWidth is set, resizes the bar to the
 * target's width at the stored height.
 */
package com.jd.lib.un.basewidget.widget.multi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签下方的指示条，跟随选中的标签移动
 */
public class MultiIndicator extends View {

    private boolean needChangeWidth;
    private int height = 3;

    public MultiIndicator(Context context) {
        this(context, null);
    }

    public MultiIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedChangeWidth(boolean needChangeWidth) {
        this.needChangeWidth = needChangeWidth;
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * The height is stored for later width changes and applied now only if layout params already
     * exist.
     */
    public void setHeight(int height) {
        this.height = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void onTabSelected(View fromView, View targetView) {
        if (targetView == null) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && needChangeWidth) {
            // Uses the target's measured width, so before the tabs are laid out this sets a width
            // of 0.
            params.width = targetView.getWidth();
            params.height = height;
            setLayoutParams(params);
        }
        // Without a previous tab the move takes 0 ms, so the first placement jumps; later ones
        // animate over 200 ms.
        animate().translationX(targetView.getLeft()).setDuration(fromView == null ? 0 : 200).start();
    }
}
