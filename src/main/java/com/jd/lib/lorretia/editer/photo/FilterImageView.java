/*
 * Displays a bitmap through an optional lookup filter and remembers the source, filter path and
 * intensity that the display should currently match. applyFilter records these first and then
 * renders, either on the calling thread or on an executor. An asynchronous result is posted to the
 * UI thread and shown only if the recorded state still matches, so an older render never replaces
 * a newer one.
 */
package com.jd.lib.lorretia.editer.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.filter.panel.FilterHelper;

import com.jd.lib.lorretia.pub.data.ReBean;

import java.util.concurrent.ExecutorService;

/**
 * Shows a photo through a lookup filter: it keeps the source bitmap and draws the source filtered
 * by the table at the filter's path, at the given intensity. A new source bitmap drops the filter.
 */
public class FilterImageView extends ImageView {
    private Bitmap srcBitmap;
    private String filterPath;
    private float intensity = 1f;

    public FilterImageView(Context context) {
        super(context);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing filterPath makes matchesFilter report no filter for a plain bitmap; intensity
        // keeps its old value.
        srcBitmap = bm;
        filterPath = null;
        super.setImageBitmap(bm);
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public boolean matchesFilter(String path, float intensity) {
        // Intensity is compared only when a path is set. With both paths null any intensity
        // matches, so matchesFilter(null, 0.3f) is true right after setImageBitmap.
        return TextUtils.equals(path, filterPath) && (path == null || intensity == this.intensity);
    }

    /**
     * With lookup off, or no filter, the source is shown as it is.
     */
    public void applyFilter(Bitmap src, ReBean bean, float intensity, boolean async, boolean lookupEnabled) {
        applyFilter(src, lookupEnabled && bean != null ? bean.getPath() : null, intensity, async, null);
    }

    /**
     * Renders on the executor when async and one is given, else at once; a render that a later
     * call overtook is not shown.
     */
    public void applyFilter(final Bitmap src, final String path, final float intensity, boolean async, ExecutorService executor) {
        srcBitmap = src;
        filterPath = path;
        this.intensity = intensity;
        if (!async || executor == null) {
            super.setImageBitmap(FilterHelper.applyLookupFilter(getContext(), src, path, intensity));
            return;
        }
        executor.execute(() -> {
            final Bitmap filtered = FilterHelper.applyLookupFilter(getContext(), src, path, intensity);
            post(() -> {
                // src is compared by identity, and the path and intensity are those recorded by
                // the latest call, so this render is dropped if another call changed them in the
                // meantime.
                if (src == srcBitmap && matchesFilter(path, intensity)) {
                    super.setImageBitmap(filtered);
                }
            });
        });
    }
}
