/*
 * Provides the typed handle for the fragment_be_premium layout: one final MaterialButton reference
 * and no variables. The inflate and bind overloads all end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_be_premium. Where no component is given, they pass
 * DataBindingUtil.getDefaultComponent(). The subclass casts slot 1 of its mapped views and hands
 * it to the protected constructor, which sets the field once.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;

/**
 * Base type for the premium banner binding: the button that opens the plan choice.
 */
public abstract class FragmentBePremiumBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton bePremiumButton;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected FragmentBePremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton bePremiumButton) {
    // The subclass passes 0 observable fields, since this layout binds no data.
    super(_bindingComponent, _root, _localFieldCount);
    this.bePremiumButton = bePremiumButton;
  }

  @NonNull
  public static FragmentBePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or only takes its layout
    // parameters.
    return ViewDataBinding.<FragmentBePremiumBinding>inflateInternal(inflater, R.layout.fragment_be_premium, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned tree has no parent.
    return ViewDataBinding.<FragmentBePremiumBinding>inflateInternal(inflater, R.layout.fragment_be_premium, null, false, component);
  }

  @NonNull
  public static FragmentBePremiumBinding bind(@NonNull View view) {
    // The view must already hold an inflated fragment_be_premium tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBePremiumBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_be_premium layout, or the cast fails.
    return (FragmentBePremiumBinding)bind(component, view, R.layout.fragment_be_premium);
  }
}
