package e.n.c0;

import android.graphics.drawable.Drawable;
import android.view.View;

/** R8 name of ViewBindingAdapter: see ViewBackgrounds. */
public class j0 {
    public static void b(View view, Drawable drawable) {
        ViewBackgrounds.setBackground(view, drawable);
    }
}
