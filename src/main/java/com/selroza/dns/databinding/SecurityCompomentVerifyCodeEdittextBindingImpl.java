/*
 * Applies light or dark colors and backgrounds to the verify-code input: the countdown button, the
 * code EditText and its container. The constructor takes the 3 views found by mapBindings, clears
 * their tags and calls invalidateAll, which sets bit 0x1 and requests a rebind. executeBindings
 * then snapshots and clears the flags under lock and, if the bit was set, picks each resource by
 * KeyboardUiMode.isDark(). With no variables or observed fields, only invalidateAll triggers a new
 * pass.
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
import androidx.databinding.adapters.ViewBindingAdapter;

public class SecurityCompomentVerifyCodeEdittextBindingImpl extends SecurityCompomentVerifyCodeEdittextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // we use the dirty flag to form an array of flags
    private long mDirtyFlags = -1L;

    public SecurityCompomentVerifyCodeEdittextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the RelativeLayout root, slot 1 the Button and slot 2 the EditText, in the order
     * the superclass constructor takes them.
     */
    private SecurityCompomentVerifyCodeEdittextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.btnCountdown.setTag(null);
        this.etVerifyCode.setTag(null);
        this.rlVerifyContainer.setTag(null);
        // Registers this binding on root; invalidateAll then queues the first theming pass.
        setRootTag(root);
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
        // No variables exist in this binding, so nothing is stored and every id gets true.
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
        // Taking and zeroing the flags together under the lock keeps a concurrent invalidateAll
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            // mark the dark or light variant of every bound resource
            if (KeyboardUiMode.isDark()) {
                dirtyFlags |= 0x4L | 0x10L | 0x40L | 0x100L | 0x400L;
            } else {
                dirtyFlags |= 0x2L | 0x8L | 0x20L | 0x80L | 0x200L;
            }
        }
        // The EditText gets its text and hint colors from resource ids; in dark mode both use the
        // same input text color, while in light mode the hint uses a separate color resource.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdapter.setBackground(this.btnCountdown, AppCompatResources.getDrawable(this.btnCountdown.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_verify_code_button_gray_bg_dark : R.drawable.security_verify_code_button_gray_bg));
            this.btnCountdown.setTextColor(getColorFromResource(this.btnCountdown, (KeyboardUiMode.isDark()) ? R.color.keyboard_color_countdown_btn_txt_dark : R.color.keyboard_color_countdown_btn_txt));
            this.etVerifyCode.setTextColor(getColorFromResource(this.etVerifyCode, (KeyboardUiMode.isDark()) ? R.color.keyboard_color_input_text_dark : R.color.keyboard_color_input_text));
            this.etVerifyCode.setHintTextColor(getColorFromResource(this.etVerifyCode, (KeyboardUiMode.isDark()) ? R.color.keyboard_color_input_text_dark : R.color.color_FFDADADA));
            ViewBindingAdapter.setBackground(this.rlVerifyContainer, AppCompatResources.getDrawable(this.rlVerifyContainer.getContext(), KeyboardUiMode.isDark() ? R.drawable.security_verify_code_edittext_bg_dark : R.drawable.security_verify_code_edittext_bg));
        }
    }
}
