/*
 * Exposes the filter sheet's close, cancel and confirm buttons and its product type list as typed
 * fields, and offers static calls that inflate or bind bottom_sheet_modal. Each call ends in
 * ViewDataBinding, which finds the concrete subclass for that layout id and returns it as this
 * type.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;

/**
 * Base type for the filter sheet binding; one public field per view with an id in
 * bottom_sheet_modal. The layout declares no variables.
 */
public abstract class BottomSheetModalBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton closeFilter;

  @NonNull
  public final MaterialButton confirmButton;

  /**
   * The list's adapter and layout manager are not set by the binding; the caller must supply them.
   */
  @NonNull
  public final RecyclerView filterProductsType;

  /**
   * The subclass passes the views already cast to these types, in the field order above.
   */
  protected BottomSheetModalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton cancelButton, MaterialButton closeFilter, MaterialButton confirmButton,
      RecyclerView filterProductsType) {
    // The base class sizes its observer slots from the local field count, which the subclass
    // passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.closeFilter = closeFilter;
    this.confirmButton = confirmButton;
    this.filterProductsType = filterProductsType;
  }

  /**
   * root supplies layout params and, when attachToRoot is true, receives the inflated views. The
   * default component from DataBindingUtil is used.
   */
  @NonNull
  public static BottomSheetModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetModalBinding>inflateInternal(inflater, R.layout.bottom_sheet_modal, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not applied until the sheet's
   * view is added to a parent.
   */
  @NonNull
  public static BottomSheetModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetModalBinding>inflateInternal(inflater, R.layout.bottom_sheet_modal, null, false, component);
  }

  /**
   * Wraps a view already inflated from bottom_sheet_modal, using the default component.
   */
  @NonNull
  public static BottomSheetModalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetModalBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a bottom_sheet_modal layout, or the cast fails.
    return (BottomSheetModalBinding)bind(component, view, R.layout.bottom_sheet_modal);
  }
}
