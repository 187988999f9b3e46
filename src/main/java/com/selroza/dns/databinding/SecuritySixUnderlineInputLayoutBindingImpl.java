/*
 * Sets up a row of six SixUnderlineInputItemView cells under a LinearLayout root and gives each
 * the same underline background, using the dark variant when KeyboardUiMode.isDark() is true. The
 * constructor takes the seven views that mapBindings returns, clears their tags, ties the binding
 * to the root, and ends with invalidateAll. invalidateAll sets dirty bit 0x1 and schedules a
 * rebind. executeBindings then reads and clears the flags under the lock and applies the drawables
 * when that bit is set. No variables or observed fields feed the binding, so a change of mode
 * takes effect only on a later invalidateAll.
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.SixUnderlineInputItemView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ViewBindingAdapter;

public class SecuritySixUnderlineInputLayoutBindingImpl extends SecuritySixUnderlineInputLayoutBinding  {

    /**
     * With no included layouts and no extra views by id, mapBindings collects only the tagged root
     * and the six cells.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final SixUnderlineInputItemView mboundView1;
    @NonNull
    private final SixUnderlineInputItemView mboundView2;
    @NonNull
    private final SixUnderlineInputItemView mboundView3;
    @NonNull
    private final SixUnderlineInputItemView mboundView4;
    @NonNull
    private final SixUnderlineInputItemView mboundView5;
    @NonNull
    private final SixUnderlineInputItemView mboundView6;

    /**
     * The 7 passed to mapBindings is the size of the bindings array: slot 0 is the root
     * LinearLayout and slots 1 to 6 are the cells in order.
     */
    public SecuritySixUnderlineInputLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SecuritySixUnderlineInputLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 observable fields means nothing can mark the binding dirty except
        // invalidateAll.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        this.mboundView1 = (SixUnderlineInputItemView) bindings[1];
        // Removes the tag that mapBindings matched to find this cell.
        this.mboundView1.setTag(null);
        this.mboundView2 = (SixUnderlineInputItemView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (SixUnderlineInputItemView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (SixUnderlineInputItemView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (SixUnderlineInputItemView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (SixUnderlineInputItemView) bindings[6];
        this.mboundView6.setTag(null);
        this.sixInputEndit.setTag(null);
        // Links the root view to this binding so the library can look the binding up from that
        // view.
        setRootTag(root);
        // Placed last so the scheduled bind sees all six cell fields assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites every other bit; only 0x1 matters to executeBindings.
                mDirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings later instead of binding immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the all-ones value before the constructor's
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps nothing; any id and value return true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change leads to a rebind.
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and reset together under the lock, so a concurrent invalidateAll
            // either is included in this pass or leaves 0x1 for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long currentDirtyFlags = dirtyFlags;
        if ((dirtyFlags & 0x1L) != 0) {

            if ((dirtyFlags & 0x1L) != 0) {
                if (KeyboardUiMode.isDark()) {
                    currentDirtyFlags |= 0x4L;
                    currentDirtyFlags |= 0x10L;
                    currentDirtyFlags |= 0x40L;
                    currentDirtyFlags |= 0x100L;
                    currentDirtyFlags |= 0x400L;
                    currentDirtyFlags |= 0x1000L;
                }
                else {
                    currentDirtyFlags |= 0x2L;
                    currentDirtyFlags |= 0x8L;
                    currentDirtyFlags |= 0x20L;
                    currentDirtyFlags |= 0x80L;
                    currentDirtyFlags |= 0x200L;
                    currentDirtyFlags |= 0x800L;
                }
            }
        }
        // After invalidateAll the flags equal 0x1, so this test passes and every cell is redrawn
        // with the current mode.
        if ((dirtyFlags & 0x1L) != 0) {

            // Unlike the square layout, all six cells use one drawable: the _dark item background
            // in dark mode, otherwise the light one.
            ViewBindingAdapter.setBackground(this.mboundView1, AppCompatResources.getDrawable(KeyboardUiMode.isDark() ? this.mboundView1.getContext() : this.mboundView1.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg));
            ViewBindingAdapter.setBackground(this.mboundView2, AppCompatResources.getDrawable(KeyboardUiMode.isDark() ? this.mboundView2.getContext() : this.mboundView2.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg));
            ViewBindingAdapter.setBackground(this.mboundView3, AppCompatResources.getDrawable(KeyboardUiMode.isDark() ? this.mboundView3.getContext() : this.mboundView3.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg));
            ViewBindingAdapter.setBackground(this.mboundView4, AppCompatResources.getDrawable(KeyboardUiMode.isDark() ? this.mboundView4.getContext() : this.mboundView4.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg));
            ViewBindingAdapter.setBackground(this.mboundView5, AppCompatResources.getDrawable(KeyboardUiMode.isDark() ? this.mboundView5.getContext() : this.mboundView5.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg));
            ViewBindingAdapter.setBackground(this.mboundView6, AppCompatResources.getDrawable(KeyboardUiMode.isDark() ? this.mboundView6.getContext() : this.mboundView6.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
