/*
 * Horizontal bar of filter choices, each shown as the given frame scaled to a square and tinted
 * through FilterTools. Tapping one highlights it and hands the listener the filter type with a
 * matching CommonFilter for live drawing. addFilter then writes a filtered copy of the video
 * beside the input through ExtractDecodeEditEncodeMux, or returns the input path unchanged when no
 * filter applies. initData must run before any item can be chosen.
 */
package com.jd.lib.unification.album.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.unification.album.filter.filter.CommonFilter;
import com.jd.lib.unification.album.filter.video.ExtractDecodeEditEncodeMux;
import com.weltetia.common.DpiUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 视频滤镜选择栏：用视频首帧预览每种滤镜，选中后通知播放画面，保存时给视频加上滤镜
 */
public class FilterView extends HorizontalScrollView {

    private final LinearLayout items;
    private FilterChangerListener filterChangerListener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        // All filter items go into this single row so the view scrolls sideways.
        addView(items);
    }

    public void setFilterChangerListener(FilterChangerListener listener) {
        this.filterChangerListener = listener;
    }

    /**
     * @param types 为 null 时显示全部滤镜
     */
    public void initData(Bitmap frame, List<FilterTools.FilterType> types) {
        // Clears old items so a second call to initData does not add a second set.
        items.removeAllViews();
        if (types == null) {
            types = Arrays.asList(FilterTools.FilterType.values());
        }
        int size = DpiUtil.dip2px(getContext(), 56);
        // The frame is scaled once to a square, e.g. 112 x 112 px at density 2, and every preview
        // is tinted from that copy; with no frame the previews stay empty.
        Bitmap thumb = frame == null ? null : Bitmap.createScaledBitmap(frame, size, size, true);
        for (FilterTools.FilterType type : types) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(size / 8, size / 8, size / 8, size / 8);
            ImageView preview = new ImageView(getContext());
            preview.setImageBitmap(FilterTools.filterBitmap(thumb, type));
            item.addView(preview, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setText(FilterTools.getFilterName(type));
            name.setTextColor(0xFFFFFFFF);
            item.addView(name);
            // The type is kept as the tag so select can find which item to highlight.
            item.setTag(type);
            item.setOnClickListener(v -> select(type));
            items.addView(item);
        }
    }

    private void select(FilterTools.FilterType type) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // Tags are compared by identity, which holds because enum constants are singletons;
            // every other item gets a transparent background.
            items.getChildAt(i).setBackgroundColor(items.getChildAt(i).getTag() == type ? 0xFFE4393C : 0);
        }
        if (filterChangerListener != null) {
            // Each tap builds a new CommonFilter holding that type's color matrix.
            filterChangerListener.onFilterChanged(type, new CommonFilter(type));
        }
    }

    public boolean isNeedFilter(FilterTools.FilterType type) {
        return type != null && type != FilterTools.FilterType.NO_FILTER;
    }

    /**
     * 不需要滤镜时直接返回输入文件，否则在后台转码，输出文件与输入同目录
     *
     * @param isCut 输入是否为剪切生成的临时文件
     */
    public void addFilter(String path, int width, int height, int rotation, FilterTools.FilterType type,
                          boolean isCut, ExtractDecodeEditEncodeMux.ResultListener listener) {
        if (!isNeedFilter(type)) {
            // Reports success with the original path at once, on the calling thread.
            listener.onResult(true, path, null);
            return;
        }
        File input = new File(path);
        // Strips the last extension, e.g. "/sdcard/clip.mp4" with SEPIA becomes
        // "/sdcard/clip_sepia.mp4"; a name with no dot is kept whole.
        String name = input.getName().replaceFirst("\\.[^.]*$", "");
        String output = new File(input.getParent(), name + "_" + FilterTools.getFilterName(type) + ".mp4").getAbsolutePath();
        new ExtractDecodeEditEncodeMux(path, output, type, listener).start();
    }

    public void destory() {
        items.removeAllViews();
        // Dropping the listener stops later taps from reaching the screen.
        filterChangerListener = null;
    }

    public interface FilterChangerListener {
        void onFilterChanged(FilterTools.FilterType filterType, CommonFilter filter);
    }
}
