/*
 * Data binding calls getDataBinder with an inflated root view and its layout resource id. The
 * method picks the binding whose layout id matches and whose root tag equals "layout/" plus that
 * layout's name plus "_0", then builds that binding on the view. A view with no tag fails at once,
 * and any other mismatch fails with the received tag in the message.
 */
package com.selroza.dns;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroza.dns.databinding.SecurityBaseNumberPureNoFinishBindingImpl;
import com.selroza.dns.databinding.SecurityBaseNumberXCanFinishBindingImpl;
import com.selroza.dns.databinding.SecurityBaseNumberXNoFinishBindingImpl;
import com.selroza.dns.databinding.SecurityCompomentVerifyCodeEdittextBindingImpl;
import com.selroza.dns.databinding.SecurityFunctionalVerifyCodeBindingImpl;
import com.selroza.dns.databinding.SecurityGeneralBasicKeyboardBindingImpl;
import com.selroza.dns.databinding.SecurityLayoutFunctionalActionBinding;
import com.selroza.dns.databinding.SecuritySixSqaureInputLayoutBindingImpl;
import com.selroza.dns.databinding.SecuritySixUnderlineInputLayoutBindingImpl;

/**
 * Maps each secure-keyboard layout to its binding. The root view must carry the layout's tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            // Checked first, so a view without a tag throws before any layout id is compared.
            throw new RuntimeException("view must have a tag");
        }
        // The id and the tag must both match. E.g. security_base_number_x_no_finish with the tag
        // layout/security_base_number_x_no_finish_0 builds SecurityBaseNumberXNoFinishBindingImpl,
        // but the same id with any other tag falls through to the final exception.
        if (layoutId == R.layout.security_base_number_x_no_finish && "layout/security_base_number_x_no_finish_0".equals(tag)) {
            return new SecurityBaseNumberXNoFinishBindingImpl(component, view);
        } else if (layoutId == R.layout.security_base_number_x_can_finish && "layout/security_base_number_x_can_finish_0".equals(tag)) {
            return new SecurityBaseNumberXCanFinishBindingImpl(component, view);
        } else if (layoutId == R.layout.security_base_number_pure_no_finish && "layout/security_base_number_pure_no_finish_0".equals(tag)) {
            return new SecurityBaseNumberPureNoFinishBindingImpl(component, view);
        } else if (layoutId == R.layout.security_compoment_verify_code_edittext && "layout/security_compoment_verify_code_edittext_0".equals(tag)) {
            return new SecurityCompomentVerifyCodeEdittextBindingImpl(component, view);
        } else if (layoutId == R.layout.security_functional_verify_code && "layout/security_functional_verify_code_0".equals(tag)) {
            return new SecurityFunctionalVerifyCodeBindingImpl(component, view);
        } else if (layoutId == R.layout.security_general_basic_keyboard && "layout/security_general_basic_keyboard_0".equals(tag)) {
            return new SecurityGeneralBasicKeyboardBindingImpl(component, view);
        } else if (layoutId == R.layout.security_layout_functional_action && "layout/security_layout_functional_action_0".equals(tag)) {
            // This layout maps to SecurityLayoutFunctionalActionBinding itself rather than to an
            // Impl class.
            return new SecurityLayoutFunctionalActionBinding(component, view);
        } else if (layoutId == R.layout.security_six_sqaure_input_layout && "layout/security_six_sqaure_input_layout_0".equals(tag)) {
            return new SecuritySixSqaureInputLayoutBindingImpl(component, view);
        } else if (layoutId == R.layout.security_six_underline_input_layout && "layout/security_six_underline_input_layout_0".equals(tag)) {
            return new SecuritySixUnderlineInputLayoutBindingImpl(component, view);
        }
        // Reached for an unknown layout id and also for a known id whose tag differs; e.g. a tag
        // ending in _1 is rejected here.
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
}
