/*
 * Binds the verify-code keyboard header layout. It maps five views: the root, the tips text, an
 * included action layout, an input frame and the code edit text. On each rebind it sets the header
 * background and the tips text color from the global dark/light keyboard mode, then rebinds the
 * included action layout. One dirty bit in mDirtyFlags decides whether the colors are reapplied;
 * invalidateAll sets it and executeBindings clears it under the object lock. The mode is read from
 * KeyboardUiMode.isDark() at bind time rather than observed, so a mode change shows only after
 * invalidateAll.
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.VerifyCodeEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ViewBindingAdapter;

public class SecurityFunctionalVerifyCodeBindingImpl extends SecurityFunctionalVerifyCodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private final SecurityLayoutFunctionalActionBinding mboundView2;
    static {
        // There are five binding slots; slot 2 holds the included
        // security_layout_functional_action binding, which setIncludes places under the view in
        // slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"security_layout_functional_action"}, new int[]{2}, new int[]{
                R.layout.security_layout_functional_action});
        // These views are found by id only; each number is the view's slot in the bindings array,
        // 3 for the input frame and 4 for the code edit text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_input, 3);
        sViewsWithIds.put(R.id.verifyCodeEditText, 4);
    }

    /**
     * Starts with every bit set, so the binding counts as dirty until the constructor's
     * invalidateAll narrows it to bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public SecurityFunctionalVerifyCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SecurityFunctionalVerifyCodeBindingImpl(DataBindingComponent bindingComponent, View root,
                                                    Object[] bindings) {
        // Zero observable local fields are declared, which is why onFieldChange has nothing to
        // handle and returns false.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3], (LinearLayout) bindings[0], (TextView) bindings[1], (VerifyCodeEditText) bindings[4]);
        this.generalKeyboardTop.setTag(null);
        this.mboundView2 = (SecurityLayoutFunctionalActionBinding) bindings[2];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.mboundView2);
        this.tvTips.setTag(null);
        setRootTag(root);
        // Marks this binding and the included one dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The included binding is invalidated too, so one call refreshes both layouts.
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if this binding's own flag is set or if the included binding still
        // has work.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding uses the same lifecycle owner.
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is stored here, and the method reports true for any variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so an invalidateAll that lands after this point sets
        // the flag again and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            if(KeyboardUiMode.isDark() == true) {
                dirtyFlags |= 0x4L;
                dirtyFlags |= 0x10L;
            } else {
                dirtyFlags |= 0x2L;
                dirtyFlags |= 0x8L;
            }
        }


        // Example: after invalidateAll, dirtyFlags is 0x1; in dark mode the header gets
        // security_general_corner_bg_dark and tvTips gets keyboard_color_subtitle_dark, otherwise
        // the light variants.
        if ((dirtyFlags & 0x1L) != 0) {
            // Background and subtitle color follow the keyboard's dark/light mode
            if(KeyboardUiMode.isDark() == true) {
                ViewBindingAdapter.setBackground(this.generalKeyboardTop, AppCompatResources.getDrawable(this.generalKeyboardTop.getContext(), R.drawable.security_general_corner_bg_dark));
            } else {
                ViewBindingAdapter.setBackground(this.generalKeyboardTop, AppCompatResources.getDrawable(this.generalKeyboardTop.getContext(), R.drawable.security_general_corner_bg));
            }

            if(KeyboardUiMode.isDark() == true) {
                this.tvTips.setTextColor(ViewDataBinding.getColorFromResource(this.tvTips, R.color.keyboard_color_subtitle_dark));
            } else {
                this.tvTips.setTextColor(ViewDataBinding.getColorFromResource(this.tvTips, R.color.keyboard_color_subtitle));
            }
        }
        // Runs the included binding's pending work after this layout's own views are set.
        executeBindingsOn(mboundView2);
    }

}
