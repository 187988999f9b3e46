/*
 * A horizontally scrolling strip of filter previews for one bitmap. setBitmap rebuilds one item
 * per FilterTools.FilterType, each showing a shared scaled thumbnail run through that filter plus
 * the filter's name. Tapping an item calls select, which stores the type and highlights that item.
 * The chosen type is kept across setBitmap calls, and getBitmap applies it to the full-size bitmap
 * on every call, so callers get a freshly filtered result each time.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.unification.album.filter.FilterTools;
import com.weltetia.common.DpiUtil;

/**
 * 图片滤镜选择栏：每种滤镜一个预览，点击即选中
 */
public class FilterComponent extends HorizontalScrollView {

    private final LinearLayout items;
    private Bitmap bitmap;
    /**
     * Starts at NO_FILTER and is not reset by setBitmap, so rebuilding the strip keeps and
     * re-highlights the previous choice.
     */
    private FilterTools.FilterType curType = FilterTools.FilterType.NO_FILTER;

    public FilterComponent(Context context) {
        super(context);
        items = new LinearLayout(context);
        addView(items);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setBackgroundColor(0xCC000000);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        items.removeAllViews();
        int size = DpiUtil.dip2px(getContext(), 64);
        // One square thumbnail is scaled once and shared by all previews; with a null bitmap every
        // preview gets a null source.
        Bitmap thumb = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, size, true);
        for (FilterTools.FilterType type : FilterTools.FilterType.values()) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // Padding is an eighth of the preview side, for example 16 px around a 128 px preview.
            item.setPadding(size / 8, size / 8, size / 8, size / 8);
            ImageView preview = new ImageView(getContext());
            preview.setImageBitmap(FilterTools.filterBitmap(thumb, type));
            item.addView(preview, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setText(FilterTools.getFilterName(type));
            name.setTextColor(0xFFFFFFFF);
            item.addView(name);
            item.setOnClickListener(v -> select(type));
            items.addView(item);
        }
        select(curType);
    }

    private void select(FilterTools.FilterType type) {
        curType = type;
        for (int i = 0; i < items.getChildCount(); i++) {
            // Highlighting assumes that child index equals the type's ordinal, which holds because
            // setBitmap adds items in FilterType.values() order.
            items.getChildAt(i).setBackgroundColor(i == type.ordinal() ? 0xFFE4393C : 0);
        }
    }

    /**
     * 当前滤镜作用后的图片
     */
    public Bitmap getBitmap() {
        return FilterTools.filterBitmap(bitmap, curType);
    }

    public FilterTools.FilterType getCurType() {
        return curType;
    }

    public void destory() {
        items.removeAllViews();
        bitmap = null;
    }
}
