/*
 * Binds the radio_bar layout: a LinearLayout root with three RadioButtons, a RadioGroup, two
 * TextViews, a nested LinearLayout and an included bar that gets its own IncludedBarBinding. bind
 * looks up eight ids in order and throws on the first one missing. The include is found as a plain
 * View and then handed to IncludedBarBinding.bind for its own lookups. containerLayout is the root
 * itself rather than a separate child.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.build.ResourceIds;

public final class RadioBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioButton firstRadio;

    @NonNull
    public final RadioButton secondRadio;

    @NonNull
    public final RadioButton thirdRadio;

    /**
     * Built from the view found under included_bar, so its fields refer to views inside that
     * include.
     */
    @NonNull
    public final IncludedBarBinding includedBar;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final TextView secondLabel;

    /**
     * Same object as the root returned by getRoot.
     */
    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final RadioGroup radioGroup;

    private RadioBarBinding(@NonNull LinearLayout linearLayout, @NonNull RadioButton radioButton, @NonNull RadioButton radioButton2, @NonNull RadioButton radioButton3, @NonNull IncludedBarBinding includedBarBinding, @NonNull TextView textView, @NonNull LinearLayout linearLayout2, @NonNull TextView textView2, @NonNull LinearLayout linearLayout3, @NonNull RadioGroup radioGroup) {
        this.rootView = linearLayout;
        this.firstRadio = radioButton;
        this.secondRadio = radioButton2;
        this.thirdRadio = radioButton3;
        this.includedBar = includedBarBinding;
        this.firstLabel = textView;
        this.secondLayout = linearLayout2;
        this.secondLabel = textView2;
        this.containerLayout = linearLayout3;
        this.radioGroup = radioGroup;
    }

    @NonNull
    public static RadioBarBinding bind(@NonNull View view) {
        int i = ResourceIds.IdRes.first_radio;
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, i);
        if (radioButton != null) {
            i = ResourceIds.IdRes.second_radio;
            RadioButton radioButton2 = (RadioButton) ViewBindings.findChildViewById(view, i);
            if (radioButton2 != null) {
                i = ResourceIds.IdRes.third_radio;
                RadioButton radioButton3 = (RadioButton) ViewBindings.findChildViewById(view, i);
                if (radioButton3 != null) {
                    i = ResourceIds.IdRes.included_bar;
                    // Looked up as a plain View because the include's root type is set by the
                    // included layout; only a null result here reaches the exception below.
                    View includedView = ViewBindings.findChildViewById(view, i);
                    if (includedView != null) {
                        // Anything thrown inside IncludedBarBinding.bind propagates from there and
                        // never reaches the message at the end of this method.
                        IncludedBarBinding bind = IncludedBarBinding.bind(includedView);
                        i = ResourceIds.IdRes.first_label;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView != null) {
                            i = ResourceIds.IdRes.second_layout;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearLayout != null) {
                                i = ResourceIds.IdRes.second_label;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView2 != null) {
                                    // The root cast happens only after seven lookups have
                                    // succeeded, so a wrong root type surfaces as
                                    // ClassCastException only when those ids are all present. The
                                    // cast view fills both rootView and containerLayout.
                                    LinearLayout linearLayout2 = (LinearLayout) view;
                                    i = ResourceIds.IdRes.radio_group;
                                    RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, i);
                                    if (radioGroup != null) {
                                        return new RadioBarBinding(linearLayout2, radioButton, radioButton2, radioButton3, bind, textView, linearLayout, textView2, linearLayout2, radioGroup);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with radio_group absent, i was set to radio_group's id just before the failed
        // lookup, so the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static RadioBarBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static RadioBarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflating against viewGroup without attaching only borrows its LayoutParams. Attachment
        // follows when z is true, which then needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.radio_bar, viewGroup, false);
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
