/*
 * Typed handle for the six-square password input layout, exposing only its LinearLayout row.
 * inflate builds the views from the layout and bind wraps an existing tree from it, both with the
 * default DataBindingComponent. The constructor keeps the row in a final field.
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

/**
 * Base type for the layout security_six_sqaure_input_layout: the six-square password input.
 */
public abstract class SecuritySixSqaureInputLayoutBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout sixInputEndit;

  public SecuritySixSqaureInputLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout sixInputEndit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sixInputEndit = sixInputEndit;
  }

  @NonNull
  public static SecuritySixSqaureInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.security_six_sqaure_input_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static SecuritySixSqaureInputLayoutBinding bind(@NonNull View view) {
    return ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.security_six_sqaure_input_layout);
  }
}
