/*
 * Binds a numeric keypad layout and paints every key with a light or dark resource chosen by
 * KeyboardUiMode.isDark(). The layout has ten NumberKeyView keys plus delete, hide and symbol
 * buttons. The public constructor maps the inflated tree into a 17-slot array and hands six views
 * to the parent binding. It keeps the root and the number keys itself, then calls invalidateAll,
 * which sets dirty bit 0x1 and requests a rebind. executeBindings later takes and clears the bits
 * under the lock and, when 0x1 was set, reloads every drawable and color. Nothing else in this
 * class sets the flags, so a theme change only shows after another invalidateAll.
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

public class SecurityBaseNumberXCanFinishBindingImpl extends SecurityBaseNumberXCanFinishBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included sub-layouts are mapped, so every slot in the bindings array is a plain view
        // of this layout.
        sIncludes = null;
        // Gives slots 14, 15 and 16 to the views found by id rather than by binding tag, which
        // together with tagged slots 0 to 13 fill indices 0 through 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.keyboard_buttons, 14);
        sViewsWithIds.put(R.id.okLayout, 15);
        sViewsWithIds.put(R.id.btnOk, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The number keys occupy slots 1 to 9 and 11; slot 10 is passed to the parent binding instead.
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

    public SecurityBaseNumberXCanFinishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 is the array length and must stay above the highest index used, 16; adding a
        // mapped view means raising it and the map together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private SecurityBaseNumberXCanFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, consistent with onFieldChange below. The
        // slots go in the order the parent constructor declares its parameters, so swapping two
        // indices would make a cast fail or bind the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageButton) bindings[10]
            );
        // Each mapped view's tag is cleared after the lookup, so a later getTag on these views
        // returns null.
        this.deleteKey.setTag(null);
        this.hideKey.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // symbolKey alone gets the string "X" as its tag instead of null, so code reading that tag
        // sees this value.
        this.symbolKey.setTag("X");
        // Stores this binding on the root view so a binding lookup from the root finds this
        // instance.
        setRootTag(root);
        // Schedules the first bind; until executeBindings runs, the views keep whatever the layout
        // file gave them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is needed because executeBindings reads and clears the same field.
        synchronized(this) {
                // Assigned rather than OR-ed, since 0x1 is the only bit that decides whether
                // executeBindings applies resources.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending; after construction that is 0x1 until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never marks anything dirty or
        // triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock, so an invalidateAll arriving during
        // the resource work sets 0x1 again and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                if (KeyboardUiMode.isDark()) {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x400000000L;
                } else {
                        dirtyFlags |= 0x2L;
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x200000000L;
                }
        }
        // Every setter below runs only when 0x1 was in the snapshot, and each one calls isDark
        // again. For example, with isDark true deleteKey gets the dark delete selector as
        // background and the dark delete image, otherwise the light pair.
        if ((dirtyFlags & 0x1L) != 0) {
                ViewBindingAdapter.setBackground(this.deleteKey, AppCompatResources.getDrawable(this.deleteKey.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_delete_key_bg_selector_dark :
                                R.drawable.security_general_delete_key_bg_selector));
                ImageViewBindingAdapter.setImageDrawable(this.deleteKey,
                        AppCompatResources.getDrawable(this.deleteKey.getContext(),
                    KeyboardUiMode.isDark() ? R.drawable.security_general_delete_btn_dark :
                            R.drawable.security_general_delete_btn));
                ViewBindingAdapter.setBackground(this.hideKey, AppCompatResources.getDrawable(this.hideKey.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ImageViewBindingAdapter.setImageDrawable(this.hideKey,
                        AppCompatResources.getDrawable(this.hideKey.getContext(),
                    KeyboardUiMode.isDark() ? R.drawable.security_key_hide_dark :
                            R.drawable.security_key_hide));
                // The color resource is resolved against the root view and wrapped into a
                // drawable, since setBackground takes a drawable rather than a color int.
                ViewBindingAdapter.setBackground(this.mboundView0,
                        Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.mboundView0,
                    KeyboardUiMode.isDark() ? R.color.keyboard_color_keyboard_bg_dark :
                            R.color.keyboard_color_keyboard_bg)));
                // All ten number keys, hideKey and symbolKey share the general key selector pair,
                // while deleteKey uses its own delete selector.
                ViewBindingAdapter.setBackground(this.mboundView1, AppCompatResources.getDrawable(this.mboundView1.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView11, AppCompatResources.getDrawable(this.mboundView11.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView2, AppCompatResources.getDrawable(this.mboundView2.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView3, AppCompatResources.getDrawable(this.mboundView3.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView4, AppCompatResources.getDrawable(this.mboundView4.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView5, AppCompatResources.getDrawable(this.mboundView5.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView6, AppCompatResources.getDrawable(this.mboundView6.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView7, AppCompatResources.getDrawable(this.mboundView7.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView8, AppCompatResources.getDrawable(this.mboundView8.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.mboundView9, AppCompatResources.getDrawable(this.mboundView9.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                ViewBindingAdapter.setBackground(this.symbolKey, AppCompatResources.getDrawable(this.symbolKey.getContext(),
                        KeyboardUiMode.isDark() ? R.drawable.security_general_key_bg_selector_dark :
                                R.drawable.security_general_key_bg_selector));
                // Only symbolKey's image switches between the x-key drawables; the number keys get
                // a background only.
                ImageViewBindingAdapter.setImageDrawable(this.symbolKey,
                        AppCompatResources.getDrawable(this.symbolKey.getContext(),
                    KeyboardUiMode.isDark() ? R.drawable.security_general_x_key_dark :
                            R.drawable.security_general_x_key));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
