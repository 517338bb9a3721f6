/*
 * Gives callers typed access to the auth layout's two frame views, plus static calls that inflate
 * or bind that layout. Every inflate and bind path goes through ViewDataBinding, which asks the
 * registered mapper for the concrete subclass and returns it cast to this type.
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

import com.torsalix.mobileapp.R;

/**
 * Base type for the auth screen binding: the fragment container and the loading overlay.
 */
public abstract class ActivityAuthBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final FrameLayout loadingFrameLayout;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected ActivityAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentLayout, FrameLayout loadingFrameLayout) {
    // The base class sizes its observer slots from the local field count, which the subclass
    // passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.loadingFrameLayout = loadingFrameLayout;
  }

  /**
   * root supplies layout params and, when attachToRoot is true, receives the inflated views. The
   * component is the default one set through DataBindingUtil.
   */
  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAuthBinding>inflateInternal(inflater, R.layout.activity_auth, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout params written on the XML root are not applied until
   * the caller adds the view to a parent.
   */
  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAuthBinding>inflateInternal(inflater, R.layout.activity_auth, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_auth, for example by setContentView, using the
   * default component.
   */
  @NonNull
  public static ActivityAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAuthBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a activity_auth layout, or the cast fails.
    return (ActivityAuthBinding)bind(component, view, R.layout.activity_auth);
  }
}
