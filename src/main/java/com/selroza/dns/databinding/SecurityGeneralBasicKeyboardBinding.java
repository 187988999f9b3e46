/*
 * Declares the binding type for the basic keyboard layout, holding its root LinearLayout and a
 * bindable KeyboardUiMode. Its static factories either inflate security_general_basic_keyboard or
 * wrap an existing view. The plain inflate and bind overloads pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. Subclasses must implement setUiMode.
 */
package com.selroza.dns.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

public abstract class SecurityGeneralBasicKeyboardBinding extends ViewDataBinding {
  /**
   * Null until something assigns it; getUiMode returns this field as it stands.
   */
  @Bindable
  public KeyboardUiMode mUiMode;

  @NonNull
  public final LinearLayout llBasicKeyboard;

  /**
   * Keeps the root layout reference; the superclass receives the component, the root view and the
   * count of observable local fields.
   */
  public SecurityGeneralBasicKeyboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llBasicKeyboard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBasicKeyboard = llBasicKeyboard;
  }

  public abstract void setUiMode(@Nullable KeyboardUiMode uiMode);

  @Nullable
  public KeyboardUiMode getUiMode() {
    return mUiMode;
  }

  @NonNull
  public static SecurityGeneralBasicKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the component from DataBindingUtil.getDefaultComponent() to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SecurityGeneralBasicKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SecurityGeneralBasicKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; either way the binding
    // returned is for the inflated layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.security_general_basic_keyboard, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SecurityGeneralBasicKeyboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SecurityGeneralBasicKeyboardBinding>inflateInternal(inflater, R.layout.security_general_basic_keyboard, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one, using the
   * default component.
   */
  public static SecurityGeneralBasicKeyboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SecurityGeneralBasicKeyboardBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic ViewDataBinding.bind result is cast to this layout's binding type.
    return (SecurityGeneralBasicKeyboardBinding)ViewDataBinding.bind(component, view, R.layout.security_general_basic_keyboard);
  }
}
