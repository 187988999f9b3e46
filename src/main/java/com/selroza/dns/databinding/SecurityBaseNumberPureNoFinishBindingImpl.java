/*
 * Binds a numeric key layout of thirteen views and paints it in a dark or light theme. The public
 * constructor collects the views from the inflated root, and the private one stores and untags
 * them, then calls invalidateAll. invalidateAll sets dirty bit 0x1 and asks for a rebind, and
 * executeBindings later consumes that bit by choosing every drawable and color from
 * KeyboardUiMode.isDark(). There are no binding variables or observed fields, so invalidateAll is
 * the only path that leads to restyling.
 */
package com.selroza.dns.databinding;

import android.view.View;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

public class SecurityBaseNumberPureNoFinishBindingImpl extends SecurityBaseNumberPureNoFinishBinding  {

    /**
     * Both tables are null, so mapBindings sees no included layouts and no extra id-only views,
     * and every slot of the bindings array comes from the layout's own bound views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * The ten NumberKeyView fields hold array slots 1 to 9 and 11; slot 10 is an ImageButton
     * passed to the superclass, so the numbering of these fields skips 10.
     */
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView1;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView11;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView2;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView3;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView4;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView5;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView6;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView7;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView8;
    @NonNull
    private final com.selroza.generalKeyboard.views.NumberKeyView mboundView9;

    /**
     * The value 13 sizes the bindings array with indices 0 to 12, and the private constructor
     * reads every one of them, so the count must match the layout's bound views.
     */
    public SecurityBaseNumberPureNoFinishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is cast to LinearLayout and slots 10 and 12 to ImageButton; a layout whose views
     * differ in type at these indices fails here with a ClassCastException.
     */
    private SecurityBaseNumberPureNoFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageButton) bindings[10]
            );
        this.deleteKey.setTag(null);
        this.keyboardButtons.setTag(null);
        this.mboundView1 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[9];
        this.mboundView9.setTag(null);
        // Unlike the other views, symbolKey gets an empty-string tag rather than null.
        this.symbolKey.setTag("");
        setRootTag(root);
        // This is the last step, so the first binding pass runs only after every field above has
        // been assigned.
        invalidateAll();
    }

    /**
     * Replaces all dirty bits with just 0x1, the only bit executeBindings tests before applying
     * styles, then schedules a pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still set, meaning invalidateAll has run since the last
     * executeBindings and nothing has consumed the change yet.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so nothing is stored here, and the method returns true for
     * every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered, so a field change never marks the binding dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Clears the flags under the same lock that invalidateAll uses, so an invalidation arriving
     * during this pass sets the bit again and leads to a further pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // dark and light variants each mark their own set of dirty bits
                if (KeyboardUiMode.isDark()) {
                    dirtyFlags |= 0x4L | 0x10L | 0x40L | 0x100L | 0x400L | 0x1000L | 0x4000L | 0x10000L | 0x40000L
                            | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L | 0x10000000L;
                }
                else {
                    dirtyFlags |= 0x2L | 0x8L | 0x20L | 0x80L | 0x200L | 0x800L | 0x2000L | 0x8000L | 0x20000L | 0x80000L
                            | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L;
                }
        }
        // Example: after invalidateAll the flags are 0x1, so this block makes fourteen setter
        // calls across thirteen views; if the flags are 0, nothing is touched.
        if ((dirtyFlags & 0x1L) != 0) {
            // AppCompatResources loads the drawables so that vector selectors also resolve on
            // older platform versions.
            ImageViewBindingAdapter.setImageDrawable(this.deleteKey,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.deleteKey.getContext(), R.drawable.security_base_delete_key_selector_dark) : AppCompatResources.getDrawable(this.deleteKey.getContext(), R.drawable.security_base_delete_key_selector));
            // The keyboard background is a color resource rather than a drawable, so it is looked
            // up through getColorFromResource and wrapped by Converters into a drawable for
            // setBackground.
            ViewBindingAdapter.setBackground(this.keyboardButtons,  Converters.convertColorToDrawable(KeyboardUiMode.isDark() ? getColorFromResource(this.keyboardButtons, R.color.keyboard_color_keyboard_bg_dark) : getColorFromResource(this.keyboardButtons, R.color.keyboard_color_keyboard_bg)));
            // Each key chooses its selector by calling isDark separately, using the same dark and
            // light pair for every number key.
            ViewBindingAdapter.setBackground(this.mboundView1,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView1.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView1.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView11,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView11.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView11.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView2,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView2.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView2.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView3,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView3.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView3.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView4,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView4.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView4.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView5,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView5.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView5.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView6,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView6.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView6.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView7,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView7.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView7.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView8,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView8.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView8.getContext(), R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView9,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.mboundView9.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.mboundView9.getContext(), R.drawable.security_general_key_bg_selector));
            // symbolKey gets two settings, a key background here and its image in the next call,
            // and both follow the same theme test.
            ViewBindingAdapter.setBackground(this.symbolKey,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.symbolKey.getContext(), R.drawable.security_general_key_bg_selector_dark) : AppCompatResources.getDrawable(this.symbolKey.getContext(), R.drawable.security_general_key_bg_selector));
            ImageViewBindingAdapter.setImageDrawable(this.symbolKey,  KeyboardUiMode.isDark() ? AppCompatResources.getDrawable(this.symbolKey.getContext(), R.drawable.security_general_x_key_dark) : AppCompatResources.getDrawable(this.symbolKey.getContext(), R.drawable.security_general_x_key));
        }
    }
    /**
     * The all-ones start value is replaced with 0x1 by invalidateAll in the constructor before any
     * pass can read it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
