/*
 * Typed view handles for the number keyboard layout that has no finish row: the delete key, the
 * button container and the symbol key. inflate creates the views from the layout, and bind
 * attaches to views already inflated from it. Both use the default DataBindingComponent and hand
 * the found views to the constructor, which stores them in final fields.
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

/**
 * Base type for the layout security_base_number_pure_no_finish: the pure number keyboard without a finish row.
 */
public abstract class SecurityBaseNumberPureNoFinishBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton deleteKey;

  @NonNull
  public final LinearLayout keyboardButtons;

  @NonNull
  public final ImageButton symbolKey;

  /**
   * Subclasses pass in the views found in the layout. _localFieldCount goes to ViewDataBinding,
   * which uses it to size its tracking of observable fields.
   */
  public SecurityBaseNumberPureNoFinishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton deleteKey, LinearLayout keyboardButtons, ImageButton symbolKey) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteKey = deleteKey;
    this.keyboardButtons = keyboardButtons;
    this.symbolKey = symbolKey;
  }

  @NonNull
  public static SecurityBaseNumberPureNoFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.security_base_number_pure_no_finish, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static SecurityBaseNumberPureNoFinishBinding bind(@NonNull View view) {
    return ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.security_base_number_pure_no_finish);
  }
}
