/*
 * Provides the typed handle for the classic_login_fragment layout: eight final view references and
 * a nullable AuthViewModel slot. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.classic_login_fragment,
 * and passes the default binding component when the caller gives none. The concrete subclass
 * implements setViewModel and sets the view fields once, through the protected constructor. From
 * then on the fields never change. The subclass also keeps the two text fields in step with the
 * view model's email and password values in both directions.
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
 * Base type for the e-mail login binding; one public field per view with an id, plus the bound
 * view model.
 */
public abstract class ClassicLoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final TextView haveNoAccountButton;

  @NonNull
  public final TextInputLayout inputEmail;

  /**
   * Its text is written from viewModel.inputEmail on each rebind, and every edit is written back
   * into that LiveData by the subclass's text watcher.
   */
  @NonNull
  public final TextInputEditText inputEmailText;

  @NonNull
  public final TextInputLayout inputPassword;

  /**
   * Bound the same way as inputEmailText, but against viewModel.inputPassword.
   */
  @NonNull
  public final TextInputEditText inputPasswordText;

  @NonNull
  public final MaterialButton loginButton;

  /**
   * Set through setViewModel in the subclass; read back by getViewModel and may be null.
   */
  @Bindable
  protected AuthViewModel mViewModel;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected ClassicLoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton backButton, TextView forgotPasswordButton, TextView haveNoAccountButton,
      TextInputLayout inputEmail, TextInputEditText inputEmailText, TextInputLayout inputPassword,
      TextInputEditText inputPasswordText, MaterialButton loginButton) {
    // The base class records the component, the root and the number of observable local fields
    // (the subclass passes 2) before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.haveNoAccountButton = haveNoAccountButton;
    this.inputEmail = inputEmail;
    this.inputEmailText = inputEmailText;
    this.inputPassword = inputPassword;
    this.inputPasswordText = inputPasswordText;
    this.loginButton = loginButton;
  }

  /**
   * The subclass stores the value, marks the view-model bit and requests a rebind; with null, the
   * next pass reads no values for either text field.
   */
  public abstract void setViewModel(@Nullable AuthViewModel viewModel);

  @Nullable
  public AuthViewModel getViewModel() {
    // Returns null until setViewModel has been called.
    return mViewModel;
  }

  @NonNull
  public static ClassicLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, with DataBindingUtil.getDefaultComponent() as the
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClassicLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added under root; with false, root only supplies
    // the layout parameters, as with LayoutInflater.
    return ViewDataBinding.<ClassicLoginFragmentBinding>inflateInternal(inflater, R.layout.classic_login_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ClassicLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClassicLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ClassicLoginFragmentBinding>inflateInternal(inflater, R.layout.classic_login_fragment, null, false, component);
  }

  @NonNull
  public static ClassicLoginFragmentBinding bind(@NonNull View view) {
    // For a view tree that has already been inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClassicLoginFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a classic_login_fragment layout, or the cast fails.
    return (ClassicLoginFragmentBinding)bind(component, view, R.layout.classic_login_fragment);
  }
}
