/*
 * Declares the binding type for the security_base_number_x_no_finish layout, exposing its delete
 * key, keyboard button row and symbol key as final fields set once by the constructor. The static
 * bind and inflate overloads either fetch DataBindingUtil's default component or take one
 * explicitly. They pass it to ViewDataBinding.bind or inflateInternal with this layout id and cast
 * the result to this type.
 */
package com.selroza.dns.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

public abstract class SecurityBaseNumberXNoFinishBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton deleteKey;
  @NonNull
  public final LinearLayout keyboardButtons;
  @NonNull
  public final ImageButton symbolKey;


  /**
   * The three views are supplied by the implementing subclass after it resolves them from the
   * inflated tree; _localFieldCount passes straight through to ViewDataBinding.
   */
  public SecurityBaseNumberXNoFinishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton deleteKey,
      LinearLayout keyboardButtons, ImageButton symbolKey) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteKey = deleteKey;
    this.keyboardButtons = keyboardButtons;
    this.symbolKey = symbolKey;
  }

  /**
   * Uses the default component from DataBindingUtil. The view must be the root of this
   * layout, or the cast in the overload fails.
   */
  public static SecurityBaseNumberXNoFinishBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with a null root, LayoutInflater
   * ignores attachToRoot and returns a detached tree.
   */
  @NonNull
  public static SecurityBaseNumberXNoFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SecurityBaseNumberXNoFinishBinding bind(@NonNull View view, @Nullable Object dataBindingComponent) {
    return (SecurityBaseNumberXNoFinishBinding) ViewDataBinding.bind(dataBindingComponent, view, R.layout.security_base_number_x_no_finish);
  }

  @Deprecated
  @NonNull
  public static SecurityBaseNumberXNoFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
    return (SecurityBaseNumberXNoFinishBinding) ViewDataBinding.inflateInternal(inflater, R.layout.security_base_number_x_no_finish, root, attachToRoot, dataBindingComponent);
  }

  @NonNull
  public static SecurityBaseNumberXNoFinishBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, via the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SecurityBaseNumberXNoFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object dataBindingComponent) {
    // A null parent with false means the returned tree is detached and its root gets no layout
    // params generated from a parent.
    return (SecurityBaseNumberXNoFinishBinding) ViewDataBinding.inflateInternal(inflater, R.layout.security_base_number_x_no_finish, null, false, dataBindingComponent);
  }
}
