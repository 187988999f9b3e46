/*
 * Converts sp to whole pixels with the system scaledDensity, rounding to nearest, so 14 sp at 2.0
 * gives 28.
 */
package com.jd.lib.un.basewidget.widget.multi.utils;

import android.content.res.Resources;

public class MultiUtils {

    public static int sp2px(float spValue) {
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
