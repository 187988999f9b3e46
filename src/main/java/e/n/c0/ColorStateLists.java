package e.n.c0;

import android.graphics.drawable.ColorDrawable;

/** Data binding's Converters.convertColorToDrawable (the adapters library is not served here). */
public class ColorStateLists {
    public static ColorDrawable valueOf(int color) {
        return new ColorDrawable(color);
    }
}
