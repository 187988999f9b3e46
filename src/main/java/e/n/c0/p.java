package e.n.c0;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** R8 name of ImageViewBindingAdapter: see ImageButtons. */
public class p {
    public static void a(ImageView view, Drawable drawable) {
        ImageButtons.setImageDrawable(view, drawable);
    }
}
