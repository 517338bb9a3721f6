/*
 * Exposes the onboarding layout's pager, four slide indicator images and login button as typed
 * fields, and offers static calls that inflate or bind that layout. Each call ends in
 * ViewDataBinding, which finds the concrete subclass for R.layout.activity_on_boarding and returns
 * it as this type.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;

/**
 * Base type for the onboarding binding: the slide pager, its four dot indicators and the login
 * button.
 */
public abstract class ActivityOnBoardingBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton logginButtonOnSlider;

  /**
   * slide1 to slide4 are separate image views; nothing in the binding connects them to the pager's
   * position.
   */
  @NonNull
  public final AppCompatImageView slide1;

  @NonNull
  public final AppCompatImageView slide2;

  @NonNull
  public final AppCompatImageView slide3;

  @NonNull
  public final AppCompatImageView slide4;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected ActivityOnBoardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton logginButtonOnSlider, AppCompatImageView slide1, AppCompatImageView slide2,
      AppCompatImageView slide3, AppCompatImageView slide4, ViewPager viewPager) {
    // The base class sizes its observer slots from the local field count, which the subclass
    // passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.logginButtonOnSlider = logginButtonOnSlider;
    this.slide1 = slide1;
    this.slide2 = slide2;
    this.slide3 = slide3;
    this.slide4 = slide4;
    this.viewPager = viewPager;
  }

  /**
   * root supplies layout params and, when attachToRoot is true, receives the inflated views. The
   * default component from DataBindingUtil is used.
   */
  @NonNull
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOnBoardingBinding>inflateInternal(inflater, R.layout.activity_on_boarding, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not applied until the view is
   * added to a parent.
   */
  @NonNull
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOnBoardingBinding>inflateInternal(inflater, R.layout.activity_on_boarding, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_on_boarding, using the default component.
   */
  @NonNull
  public static ActivityOnBoardingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnBoardingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a activity_on_boarding layout, or the cast fails.
    return (ActivityOnBoardingBinding)bind(component, view, R.layout.activity_on_boarding);
  }
}
