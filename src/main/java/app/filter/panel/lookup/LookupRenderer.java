/*
 * Copies the source bitmap's pixels into an array, lets the filter recolour them in place and
 * builds an ARGB_8888 bitmap from the result, so the source bitmap is left unchanged.
 */
package app.filter.panel.lookup;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders a bitmap through a LookupFilter into a new bitmap; null when the filter's table can't
 * be read.
 */
public class LookupRenderer {
    private Bitmap bitmap;
    private LookupFilter filter;

    public LookupRenderer(Context context) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter(LookupFilter filter) {
        this.filter = filter;
    }

    public Bitmap render() {
        // setBitmap must be called first. The filter is optional, but without one render returns
        // null.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter == null || !filter.apply(pixels)) {
            return null;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
