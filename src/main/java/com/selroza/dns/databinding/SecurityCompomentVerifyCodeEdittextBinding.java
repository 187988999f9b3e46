/*
 * Declares the abstract binding for the verify-code input layout and exposes its countdown Button,
 * EditText and RelativeLayout container as final fields set once in the constructor. Each static
 * bind and inflate helper ends in ViewDataBinding.bind or inflateInternal with
 * R.layout.security_compoment_verify_code_edittext. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent() to the deprecated ones.
 */
package com.selroza.dns.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

public abstract class SecurityCompomentVerifyCodeEdittextBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCountdown;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final RelativeLayout rlVerifyContainer;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the Impl passes 0, meaning no
   * observable fields.
   */
  public SecurityCompomentVerifyCodeEdittextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnCountdown, EditText etVerifyCode,
      RelativeLayout rlVerifyContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCountdown = btnCountdown;
    this.etVerifyCode = etVerifyCode;
    this.rlVerifyContainer = rlVerifyContainer;
  }

  /**
   * Binds a view that is already inflated from this layout, using the default component.
   */
  public static SecurityCompomentVerifyCodeEdittextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SecurityCompomentVerifyCodeEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root and attachToRoot act as in LayoutInflater.inflate: with attachToRoot true the new views
   * are added to root.
   */
  @NonNull
  public static SecurityCompomentVerifyCodeEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SecurityCompomentVerifyCodeEdittextBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SecurityCompomentVerifyCodeEdittextBinding) ViewDataBinding.bind(component, view, R.layout.security_compoment_verify_code_edittext);
  }

  @Deprecated
  @NonNull
  public static SecurityCompomentVerifyCodeEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SecurityCompomentVerifyCodeEdittextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.security_compoment_verify_code_edittext, root, attachToRoot, component);
  }

  /**
   * With no parent, inflateInternal inflates the layout unattached, the same as passing null and
   * false to the four-argument form.
   */
  @Deprecated
  @NonNull
  public static SecurityCompomentVerifyCodeEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SecurityCompomentVerifyCodeEdittextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.security_compoment_verify_code_edittext, null, false, component);
  }
}
