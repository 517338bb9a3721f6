/*
 * Declares the abstract base binding for the password recovery screen. It holds the back button,
 * the forgotPasswordButton, the email input layout with its edit text and the serviceTherms text
 * view, plus a protected AuthViewModel field. Instances come from the inflate or bind factories,
 * which hand off to the data binding library for fragment_forgot_password. The concrete subclass
 * writes the view model through setViewModel, and getViewModel reads it back.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.auth.AuthViewModel;

/**
 * Base type for the password recovery binding; one public field per view with an id, plus the
 * bound view model.
 */
public abstract class FragmentForgotPasswordBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton forgotPasswordButton;

  @NonNull
  public final TextInputLayout inputEmail;

  @NonNull
  public final TextInputEditText inputEmailText;

  @NonNull
  public final TextView serviceTherms;

  /**
   * Set through setViewModel in the subclass; read back by getViewModel and may be null.
   */
  @Bindable
  protected AuthViewModel mViewModel;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected FragmentForgotPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton backButton, MaterialButton forgotPasswordButton, TextInputLayout inputEmail,
      TextInputEditText inputEmailText, TextView serviceTherms) {
    // Stores the component and root in the superclass and sizes its observer slots by
    // _localFieldCount before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.inputEmail = inputEmail;
    this.inputEmailText = inputEmailText;
    this.serviceTherms = serviceTherms;
  }

  /**
   * The concrete binding decides whether storing a view model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable AuthViewModel viewModel);

  @Nullable
  public AuthViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component; root supplies layout parameters and becomes the parent only when
   * attachToRoot is true.
   */
  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentForgotPasswordBinding>inflateInternal(inflater, R.layout.fragment_forgot_password, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must add the root view to a hierarchy.
   */
  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form that takes an explicit component; it works like the three-argument form with a
   * null root and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentForgotPasswordBinding>inflateInternal(inflater, R.layout.fragment_forgot_password, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_forgot_password, using the default component.
   */
  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentForgotPasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_forgot_password layout, or the cast fails.
    return (FragmentForgotPasswordBinding)bind(component, view, R.layout.fragment_forgot_password);
  }
}
