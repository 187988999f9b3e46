/*
 * A horizontal row of TextView tags, one per level, with at most one highlighted. addTag appends a
 * tag styled from the current text size and normal color. A tap tells the listener the tag's index
 * and then highlights it, and changeTagState recolors every tag by position. Size and normal color
 * set later apply only to tags added afterwards, while colors are repainted on the next
 * changeTagState.
 */
package com.jd.lib.un.basewidget.widget.multi.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 多级选择的标签栏：每一级一个标签，当前层级高亮
 */
public class MultiTagLayout extends LinearLayout {

    private int textSize;
    private int selectedTextColor = Color.RED;
    private int normalTextColor = Color.BLACK;
    private int selectedPos = -1;
    private OnTagClickListener tagClickListener;

    public MultiTagLayout(Context context) {
        this(context, null);
    }

    public MultiTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }

    public void setTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void addTag(String text) {
        TextView tag = new TextView(getContext());
        tag.setGravity(Gravity.CENTER);
        // Padding is half the pixel text size, so 28 px gives 14 px on every side; with size 0
        // there is no padding and the TextView keeps its default size.
        int padding = textSize / 2;
        tag.setPadding(padding, padding, padding, padding);
        if (textSize > 0) {
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        tag.setTextColor(normalTextColor);
        tag.setText(text);
        tag.setOnClickListener(v -> {
            // With no listener a tap does nothing, not even highlighting.
            if (tagClickListener != null) {
                // The index is looked up at tap time, so it stays correct after earlier tags are
                // removed.
                tagClickListener.onTagClick(indexOfChild(v), v);
                changeTagState(indexOfChild(v));
            }
        });
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void updateTag(int pos, String text) {
        TextView tag = getTagView(pos);
        if (tag != null) {
            tag.setText(text);
        }
    }

    public void removeTag(int fromPos, int toPos) {
        // Both ends are inclusive, so removeTag(1, 3) removes the three tags at 1, 2 and 3.
        removeViews(fromPos, toPos - fromPos + 1);
    }

    public void changeTagState(int pos) {
        // selectedPos is only stored here and cleared by release; the repaint uses pos directly.
        selectedPos = pos;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == pos ? selectedTextColor : normalTextColor);
        }
    }

    public TextView getTagView(int pos) {
        // An out-of-range position gives null, which updateTag treats as nothing to do.
        if (pos < 0 || pos >= getChildCount()) {
            return null;
        }
        return (TextView) getChildAt(pos);
    }

    public int getTagSize() {
        return getChildCount();
    }

    public int findTagViewIndex(android.view.View view) {
        return view == null ? -1 : indexOfChild(view);
    }

    public void release() {
        selectedPos = -1;
    }

    public interface OnTagClickListener {
        void onTagClick(int tagPos, android.view.View tagView);
    }
}
