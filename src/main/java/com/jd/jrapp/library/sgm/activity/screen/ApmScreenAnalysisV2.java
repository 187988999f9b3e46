/*
 * Runs a synchronous pixel check on the calling thread and reports through the callback. A missing
 * callback means no work is done, and a missing or zero-sized view reports no content.
 */
package com.jd.jrapp.library.sgm.activity.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides whether a view shows content: it draws the view and counts the pixels of its most
 * common colour. A page with at least colorThreshold percent of one colour is blank. A full check
 * looks at the whole view; otherwise the area below the top contentThreshold percent is skipped.
 */
public class ApmScreenAnalysisV2 {

    public static void hasContent(View view, int colorThreshold, int contentThreshold, boolean isFullCheck, IApmCheckerCallBackV2 callBack) {
        if (callBack == null) {
            return;
        }
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            callBack.onEnd(false);
            return;
        }
        // Only the top part is drawn unless it is a full check; thresholds outside 1..99 use the
        // full height. For example, a height of 2000 at 30 gives 600 rows, and max(1, …) keeps at
        // least one row.
        int height = isFullCheck || contentThreshold <= 0 || contentThreshold >= 100
                ? view.getHeight() : Math.max(1, view.getHeight() * contentThreshold / 100);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels are already copied, so the bitmap is freed before counting.
        bitmap.recycle();
        Map<Integer, Integer> counts = new HashMap<>();
        int max = 0;
        for (int pixel : pixels) {
            Integer c = counts.get(pixel);
            int n = c == null ? 1 : c + 1;
            counts.put(pixel, n);
            max = Math.max(max, n);
        }
        // The comparison is done in long so large views cannot overflow int. For example, with
        // 600000 pixels at threshold 80, the page is blank once one exact ARGB value covers 480000
        // pixels.
        callBack.onEnd(max * 100L < (long) colorThreshold * pixels.length);
    }
}
