/*
 * Typed view handles for the number keyboard with an X key and a finish row: the delete, hide and
 * symbol keys, the key container, and the OK button inside its frame. The constructor stores the
 * views found in the layout in final fields. inflate builds a fresh view tree from the layout,
 * while bind wraps a view that was already inflated from this same layout; both use the default
 * DataBindingComponent.
 */
package com.selroza.dns.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

/**
 * Base type for the layout security_base_number_x_can_finish: the number keyboard with an X key and a finish row.
 */
public abstract class SecurityBaseNumberXCanFinishBinding extends ViewDataBinding {

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageButton deleteKey;

  @NonNull
  public final ImageButton hideKey;

  @NonNull
  public final LinearLayout keyboardButtons;

  @NonNull
  public final FrameLayout okLayout;

  @NonNull
  public final ImageButton symbolKey;

  /**
   * The view arguments come in the same order as the fields, and all six are declared non-null.
   */
  public SecurityBaseNumberXCanFinishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnOk, ImageButton deleteKey, ImageButton hideKey, LinearLayout keyboardButtons, FrameLayout okLayout, ImageButton symbolKey) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.deleteKey = deleteKey;
    this.hideKey = hideKey;
    this.keyboardButtons = keyboardButtons;
    this.okLayout = okLayout;
    this.symbolKey = symbolKey;
  }

  /**
   * With a non-null root and attachToRoot false, root only supplies layout params and the view is
   * not added to it.
   */
  @NonNull
  public static SecurityBaseNumberXCanFinishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.security_base_number_x_can_finish, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static SecurityBaseNumberXCanFinishBinding bind(@NonNull View view) {
    return ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.security_base_number_x_can_finish);
  }
}
