package e.n.c0;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Data binding's ImageViewBindingAdapter.setImageDrawable (the adapters library is not served here). */
public class ImageButtons {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
