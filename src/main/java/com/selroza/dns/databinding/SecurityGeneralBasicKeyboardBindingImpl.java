/*
 * Applies the uiMode variable to the background of the basic keyboard container. Setting the mode,
 * or calling invalidateAll, marks a dirty bit under the object's lock and asks for a rebind.
 * executeBindings later takes and clears the bits and, if either bit is set, applies the light or
 * dark background color.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.selroza.dns.BR;
import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

/**
 * Binds the basic keyboard container: its background follows the uiMode variable, dark when it is
 * KeyboardUiMode.DARK.
 */
public class SecurityGeneralBasicKeyboardBindingImpl extends SecurityGeneralBasicKeyboardBinding {

    /**
     * Bit 0x1 means uiMode changed, and 0x2 means everything is stale. Starting with all bits set
     * keeps the binding pending until the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public SecurityGeneralBasicKeyboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's single view into the array that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private SecurityGeneralBasicKeyboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0]);
        this.llBasicKeyboard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.uiMode == variableId) {
            setUiMode((KeyboardUiMode) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setUiMode(@Nullable KeyboardUiMode uiMode) {
        this.mUiMode = uiMode;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and cleared under the lock, so a setUiMode that runs after this
            // point sets a fresh bit and gets its own rebind.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null uiMode fails the DARK comparison, so it gets the light color.
            ViewBindingAdapter.setBackground(this.llBasicKeyboard, Converters.convertColorToDrawable(getColorFromResource(this.llBasicKeyboard,
                    mUiMode == KeyboardUiMode.DARK ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg)));
        }
    }
}
