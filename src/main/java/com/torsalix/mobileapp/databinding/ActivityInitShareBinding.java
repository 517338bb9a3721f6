/*
 * Exposes the share invitation layout's share button, "not yet" button and loading overlay as
 * typed fields, and offers static calls that inflate or bind that layout. Each path ends in
 * ViewDataBinding, which finds the concrete subclass for R.layout.activity_init_share and returns
 * it as this type.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;

/**
 * Base type for the share invitation binding: share and "not yet" buttons plus the loading
 * overlay.
 */
public abstract class ActivityInitShareBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout loadingFrameLayout;

  @NonNull
  public final MaterialButton notYetButton;

  @NonNull
  public final MaterialButton shareButton;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected ActivityInitShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout loadingFrameLayout, MaterialButton notYetButton, MaterialButton shareButton) {
    // The base class sizes its observer slots from the local field count, which the subclass
    // passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingFrameLayout = loadingFrameLayout;
    this.notYetButton = notYetButton;
    this.shareButton = shareButton;
  }

  /**
   * root supplies layout params and, when attachToRoot is true, receives the inflated views. The
   * default component from DataBindingUtil is used.
   */
  @NonNull
  public static ActivityInitShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInitShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityInitShareBinding>inflateInternal(inflater, R.layout.activity_init_share, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not applied until the view is
   * added somewhere.
   */
  @NonNull
  public static ActivityInitShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInitShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityInitShareBinding>inflateInternal(inflater, R.layout.activity_init_share, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_init_share, using the default component.
   */
  @NonNull
  public static ActivityInitShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInitShareBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a activity_init_share layout, or the cast fails.
    return (ActivityInitShareBinding)bind(component, view, R.layout.activity_init_share);
  }
}
