package e.c.c.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** R8 name of AppCompatResources: see ContextDrawables. */
public class a_2 {
    public static Drawable d(Context context, int resId) {
        return ContextDrawables.getDrawable(context, resId);
    }
}
