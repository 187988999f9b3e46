// Stand-in for the data-binding adapters' androidx.databinding.adapters.ViewBindingAdapter (the
// adapters AAR is not served here): the background setter the generated bindings call.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
