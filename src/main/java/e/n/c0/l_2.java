package e.n.c0;

import android.graphics.drawable.ColorDrawable;

/** R8 name of Converters: see ColorStateLists. */
public class l_2 {
    public static ColorDrawable b(int color) {
        return ColorStateLists.valueOf(color);
    }
}
