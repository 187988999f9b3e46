/*
 * Converts dp to pixels and reads a view's position on the screen.
 */
package app.image.util;

import android.content.Context;
import android.view.View;

/**
 * dp to px, and a view's place on the screen.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            // Without a context, dp is taken as pixels, truncated.
            return (int) dp;
        }
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp2px and dip2px give the same result as dpToPx.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getViewX(View view) {
        int[] location = new int[2];
        // getLocationOnScreen fills x, then y, in screen coordinates.
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static int getViewY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
}
