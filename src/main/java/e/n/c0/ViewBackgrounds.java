package e.n.c0;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Data binding's ViewBindingAdapter.setBackground (the adapters library is not served here). */
public class ViewBackgrounds {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
