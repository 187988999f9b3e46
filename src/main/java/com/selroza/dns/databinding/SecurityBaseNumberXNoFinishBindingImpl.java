/*
 * Applies the light or dark keyboard skin to a numeric keypad layout: a LinearLayout holding two
 * ImageButtons and ten NumberKeyView keys. The constructor takes the 13 views found by
 * mapBindings, clears their tags and calls invalidateAll, which sets the single dirty bit and asks
 * for a rebind. executeBindings later takes and clears that bit under the object's lock. If the
 * bit was set, it reads KeyboardUiMode.isDark() and gives each view its drawable or background
 * from the matching light or dark resource. There are no bound variables or observed fields, so a
 * theme switch reaches the views only through another invalidateAll.
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

public class SecurityBaseNumberXNoFinishBindingImpl extends SecurityBaseNumberXNoFinishBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Number key views at binding indices 1 to 9 and 11; they are held here rather than passed to
     * the superclass constructor, so only executeBindings in this class touches them.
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
    // we use the dirty flag to form an array of flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 13-slot array, indices 0 to 12, with the tagged views;
     * sIncludes and sViewsWithIds are both null, so no included layouts or id-only views are
     * looked up.
     */
    public SecurityBaseNumberXNoFinishBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Index 0 is the root LinearLayout, and indices 12 and 10 are the two ImageButtons handed to
     * the superclass with it; the 0 passed first means no observable fields are tracked.
     */
    private SecurityBaseNumberXNoFinishBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageButton) bindings[10]
            );
        // Clearing each tag drops the marker mapBindings used to find the view, which leaves the
        // tag free for other code.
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
        // symbolKey alone keeps a tag, the string "X", instead of null.
        this.symbolKey.setTag("X");
        // Stores this binding on the root view so DataBindingUtil can find it again from that
        // view.
        setRootTag(root);
        // Sets the dirty bit and schedules executeBindings, so the themed resources are applied on
        // the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Bit 0x1, set by invalidateAll, is the only trigger; with it clear, as after a rebind
        // with no new invalidation, no view is touched.
        if ((dirtyFlags & 0x1L) != 0) {
            // mark the dark or light variant of every bound resource
            if (KeyboardUiMode.isDark()) {
                dirtyFlags |= 0x4L | 0x10L | 0x40L | 0x100L | 0x400L | 0x1000L | 0x4000L | 0x10000L | 0x40000L
                        | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L | 0x10000000L;
            } else {
                dirtyFlags |= 0x2L | 0x8L | 0x20L | 0x80L | 0x200L | 0x800L | 0x2000L | 0x8000L | 0x20000L
                        | 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L;
            }
        }
        // isDark() is read for each resource, so every view gets the dark resource when it is true
        // and the plain one when false; the keyboard background is a color resource turned into a
        // ColorDrawable rather than a drawable.
        if ((dirtyFlags & 0x1L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.deleteKey, AppCompatResources.getDrawable(this.deleteKey.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_base_delete_key_selector_dark : R.drawable.security_base_delete_key_selector));
            ViewBindingAdapter.setBackground(this.keyboardButtons, Converters.convertColorToDrawable((getColorFromResource(this.keyboardButtons, (KeyboardUiMode.isDark()) ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg))));
            ViewBindingAdapter.setBackground(this.mboundView1, AppCompatResources.getDrawable(this.mboundView1.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView11, AppCompatResources.getDrawable(this.mboundView11.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView2, AppCompatResources.getDrawable(this.mboundView2.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView3, AppCompatResources.getDrawable(this.mboundView3.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView4, AppCompatResources.getDrawable(this.mboundView4.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView5, AppCompatResources.getDrawable(this.mboundView5.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView6, AppCompatResources.getDrawable(this.mboundView6.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView7, AppCompatResources.getDrawable(this.mboundView7.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView8, AppCompatResources.getDrawable(this.mboundView8.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView9, AppCompatResources.getDrawable(this.mboundView9.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            // symbolKey gets both a key background and its own image, while the number keys get
            // only a background.
            ViewBindingAdapter.setBackground(this.symbolKey, AppCompatResources.getDrawable(this.symbolKey.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ImageViewBindingAdapter.setImageDrawable(this.symbolKey, AppCompatResources.getDrawable(this.symbolKey.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_x_key_dark : R.drawable.security_general_x_key));
        }
    }
}
