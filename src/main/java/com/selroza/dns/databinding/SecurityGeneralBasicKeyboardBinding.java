package com.selroza.dns.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

import e.b.o0;
import e.b.q0;
import androidx.databinding.Bindable;

/**
 * A generated subclass implements setUiMode and fills the mapped views.
 */
public abstract class SecurityGeneralBasicKeyboardBinding extends ViewDataBinding {
  @Bindable
  public KeyboardUiMode mUiMode;

  @o0
  public final LinearLayout llBasicKeyboard;

  public SecurityGeneralBasicKeyboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llBasicKeyboard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBasicKeyboard = llBasicKeyboard;
  }

  public abstract void setUiMode(@q0 KeyboardUiMode uiMode);

  @q0
  public KeyboardUiMode getUiMode() {
    return mUiMode;
  }

  @o0
  public static SecurityGeneralBasicKeyboardBinding inflate(@o0 LayoutInflater inflater,
      @q0 ViewGroup root, boolean attachToRoot) {
    // Passes the component from k_2.i() to the deprecated overload.
    return inflate(inflater, root, attachToRoot, e.n.k_2.i());
  }

  @o0
  public static SecurityGeneralBasicKeyboardBinding inflate(@o0 LayoutInflater inflater) {
    return inflate(inflater, e.n.k_2.i());
  }

  @Deprecated
  @o0
  public static SecurityGeneralBasicKeyboardBinding inflate(@o0 LayoutInflater inflater,
      @q0 ViewGroup root, boolean attachToRoot, @q0 Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.security_general_basic_keyboard, root, attachToRoot, component);
  }

  @Deprecated
  @o0
  public static SecurityGeneralBasicKeyboardBinding inflate(@o0 LayoutInflater inflater, @q0 Object component) {
    // The view is inflated with no parent and is not attached.
    return ViewDataBinding.<SecurityGeneralBasicKeyboardBinding>inflateInternal(inflater, R.layout.security_general_basic_keyboard, null, false, component);
  }

  public static SecurityGeneralBasicKeyboardBinding bind(@o0 View view) {
    return bind(view, e.n.k_2.i());
  }

  @Deprecated
  public static SecurityGeneralBasicKeyboardBinding bind(@o0 View view, @q0 Object component) {
    // The view must be the root of security_general_basic_keyboard, or the cast fails.
    return (SecurityGeneralBasicKeyboardBinding)ViewDataBinding.bind(component, view, R.layout.security_general_basic_keyboard);
  }
}
