/*
 * Base type for the six-underline input layout: it exposes the root LinearLayout as sixInputEndit
 * and offers static factories. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.security_six_underline_input_layout. bind wraps an existing view of that layout and
 * casts the result to this type. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.selroza.dns.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

public abstract class SecuritySixUnderlineInputLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout sixInputEndit;

  /**
   * _localFieldCount tells the base class how many observable fields a subclass tracks; the
   * underline implementation passes 0.
   */
  public SecuritySixUnderlineInputLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout sixInputEndit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sixInputEndit = sixInputEndit;
  }

  @NonNull
  public static SecuritySixUnderlineInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SecuritySixUnderlineInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SecuritySixUnderlineInputLayoutBinding>inflateInternal(inflater, R.layout.security_six_underline_input_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SecuritySixUnderlineInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The two-argument overload below passes a null parent and attachToRoot false, so the result
    // is not added to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SecuritySixUnderlineInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SecuritySixUnderlineInputLayoutBinding>inflateInternal(inflater, R.layout.security_six_underline_input_layout, null, false, component);
  }

  /**
   * The view should be the root of this layout, because the binding is built from the tags inside
   * it.
   */
  public static SecuritySixUnderlineInputLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SecuritySixUnderlineInputLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SecuritySixUnderlineInputLayoutBinding)bind(component, view, R.layout.security_six_underline_input_layout);
  }
}
