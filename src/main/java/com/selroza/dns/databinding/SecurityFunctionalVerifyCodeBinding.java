/*
 * Typed view handles for the verify-code panel shown above the keyboard: the tips text, the input
 * frame holding a VerifyCodeEditText, and the top row container. Callers get an instance from
 * inflate, which creates the views from the layout, or from bind, which wraps a tree that is
 * already inflated. Both use the default DataBindingComponent and pass the found views to the
 * constructor, which keeps them in final fields.
 */
package com.selroza.dns.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.views.VerifyCodeEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

/**
 * Base type for the layout security_functional_verify_code: the verify-code panel above the keyboard.
 */
public abstract class SecurityFunctionalVerifyCodeBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout flInput;

  @NonNull
  public final LinearLayout generalKeyboardTop;

  @NonNull
  public final TextView tvTips;

  /**
   * This is the custom EditText subclass from the keyboard views package, so inflating the layout
   * relies on its (Context, AttributeSet) constructor.
   */
  @NonNull
  public final VerifyCodeEditText verifyCodeEditText;

  public SecurityFunctionalVerifyCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flInput, LinearLayout generalKeyboardTop, TextView tvTips, VerifyCodeEditText verifyCodeEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flInput = flInput;
    this.generalKeyboardTop = generalKeyboardTop;
    this.tvTips = tvTips;
    this.verifyCodeEditText = verifyCodeEditText;
  }

  @NonNull
  public static SecurityFunctionalVerifyCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.security_functional_verify_code, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static SecurityFunctionalVerifyCodeBinding bind(@NonNull View view) {
    return ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.security_functional_verify_code);
  }
}
