/*
 * Holds typed references to the LinearLayout root of the color_button_bar layout and the eight
 * ColorButtom views inside it. The inflate overloads create that layout and pass the result to
 * bind. bind looks up each button by id in a fixed order, then either builds the binding or throws
 * naming the first id it could not find. All fields are final, so a binding reflects the views
 * present when bind ran and never changes afterwards.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jd.lib.lorretia.maker.view.ColorButtom;

import app.build.ResourceIds;

public final class ColorButtonBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ColorButtom firstButton;

    @NonNull
    public final ColorButtom secondButton;

    @NonNull
    public final ColorButtom thirdButton;

    @NonNull
    public final ColorButtom fourthButton;

    @NonNull
    public final ColorButtom fifthButton;

    @NonNull
    public final ColorButtom sixthButton;

    @NonNull
    public final ColorButtom seventhButton;

    @NonNull
    public final ColorButtom eighthButton;

    /**
     * Private so that instances come only from bind, which has already checked that all nine
     * arguments are non-null. The arguments map one-to-one onto the fields in declaration order.
     */
    private ColorButtonBarBinding(@NonNull LinearLayout linearLayout, @NonNull ColorButtom colorButtom, @NonNull ColorButtom colorButtom2, @NonNull ColorButtom colorButtom3, @NonNull ColorButtom colorButtom4, @NonNull ColorButtom colorButtom5, @NonNull ColorButtom colorButtom6, @NonNull ColorButtom colorButtom7, @NonNull ColorButtom colorButtom8) {
        this.rootView = linearLayout;
        this.firstButton = colorButtom;
        this.secondButton = colorButtom2;
        this.thirdButton = colorButtom3;
        this.fourthButton = colorButtom4;
        this.fifthButton = colorButtom5;
        this.sixthButton = colorButtom6;
        this.seventhButton = colorButtom7;
        this.eighthButton = colorButtom8;
    }

    @NonNull
    public static ColorButtonBarBinding bind(@NonNull View view) {
        // i always holds the id currently being looked up, so when a lookup returns null the
        // exception below reports exactly that id. The nested checks stop at the first missing
        // button, and later ids are never looked up.
        int i = ResourceIds.IdRes.first_button;
        ColorButtom colorButtom = (ColorButtom) ViewBindings.findChildViewById(view, i);
        if (colorButtom != null) {
            i = ResourceIds.IdRes.second_button;
            ColorButtom colorButtom2 = (ColorButtom) ViewBindings.findChildViewById(view, i);
            if (colorButtom2 != null) {
                i = ResourceIds.IdRes.third_button;
                ColorButtom colorButtom3 = (ColorButtom) ViewBindings.findChildViewById(view, i);
                if (colorButtom3 != null) {
                    i = ResourceIds.IdRes.fourth_button;
                    ColorButtom colorButtom4 = (ColorButtom) ViewBindings.findChildViewById(view, i);
                    if (colorButtom4 != null) {
                        i = ResourceIds.IdRes.fifth_button;
                        ColorButtom colorButtom5 = (ColorButtom) ViewBindings.findChildViewById(view, i);
                        if (colorButtom5 != null) {
                            i = ResourceIds.IdRes.sixth_button;
                            ColorButtom colorButtom6 = (ColorButtom) ViewBindings.findChildViewById(view, i);
                            if (colorButtom6 != null) {
                                i = ResourceIds.IdRes.seventh_button;
                                ColorButtom colorButtom7 = (ColorButtom) ViewBindings.findChildViewById(view, i);
                                if (colorButtom7 != null) {
                                    i = ResourceIds.IdRes.eighth_button;
                                    ColorButtom colorButtom8 = (ColorButtom) ViewBindings.findChildViewById(view, i);
                                    if (colorButtom8 != null) {
                                        // The root is cast to LinearLayout here, so binding a view
                                        // of any other type fails with ClassCastException even
                                        // when all eight buttons exist.
                                        return new ColorButtonBarBinding((LinearLayout) view, colorButtom, colorButtom2, colorButtom3, colorButtom4, colorButtom5, colorButtom6, colorButtom7, colorButtom8);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. For example, if fourth_button is absent, i still
        // holds that id and the message ends with its full resource name in package:type/entry
        // form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ColorButtonBarBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching, so the root receives no LayoutParams from
        // a parent.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ColorButtonBarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflating against the parent with attachToRoot false lets the parent build LayoutParams
        // for the root's layout attributes without adding the root to it. When z is true the view
        // is then added explicitly, which requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.color_button_bar, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
