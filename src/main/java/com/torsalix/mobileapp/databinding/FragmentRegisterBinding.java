/*
 * Declares the registration screen's data binding for R.layout.fragment_register: ten final view
 * fields, the bound AuthViewModel, and static factories that create or look up a binding and cast
 * it to this type. The overloads without a component pass DataBindingUtil.getDefaultComponent() to
 * the deprecated ones, which call ViewDataBinding.inflateInternal or bind with the layout id. The
 * view model lives in mViewModel, which the subclass's setViewModel writes and getViewModel reads.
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
 * Base type for the sign-up binding; one public field per view with an id, plus the bound view
 * model.
 */
public abstract class FragmentRegisterBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView doLoginText;

  @NonNull
  public final TextInputLayout inputConfirmPassword;

  @NonNull
  public final TextInputEditText inputConfirmPasswordText;

  @NonNull
  public final TextInputLayout inputEmail;

  @NonNull
  public final TextInputEditText inputEmailText;

  @NonNull
  public final TextInputLayout inputPassword;

  @NonNull
  public final TextInputEditText inputPasswordText;

  @NonNull
  public final TextView serviceTherms;

  @NonNull
  public final MaterialButton signUpButton;

  /**
   * Set through setViewModel in the subclass; read back by getViewModel and may be null.
   */
  @Bindable
  protected AuthViewModel mViewModel;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected FragmentRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton backButton, TextView doLoginText, TextInputLayout inputConfirmPassword,
      TextInputEditText inputConfirmPasswordText, TextInputLayout inputEmail,
      TextInputEditText inputEmailText, TextInputLayout inputPassword,
      TextInputEditText inputPasswordText, TextView serviceTherms, MaterialButton signUpButton) {
    // _localFieldCount is the number of observable slots the subclass watches;
    // FragmentRegisterBindingImpl passes 3, one per LiveData-backed text field.
    super(_bindingComponent, _root, _localFieldCount);
    // The view fields are final, so each keeps the view handed over at construction for the life
    // of the binding.
    this.backButton = backButton;
    this.doLoginText = doLoginText;
    this.inputConfirmPassword = inputConfirmPassword;
    this.inputConfirmPasswordText = inputConfirmPasswordText;
    this.inputEmail = inputEmail;
    this.inputEmailText = inputEmailText;
    this.inputPassword = inputPassword;
    this.inputPasswordText = inputPasswordText;
    this.serviceTherms = serviceTherms;
    this.signUpButton = signUpButton;
  }

  /**
   * Implementations store the argument in mViewModel and schedule a rebind so the text fields pick
   * up the new LiveData values.
   */
  public abstract void setViewModel(@Nullable AuthViewModel viewModel);

  @Nullable
  public AuthViewModel getViewModel() {
    // Stays null until setViewModel has been called with a non-null value.
    return mViewModel;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent that is set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentRegisterBinding>inflateInternal(inflater, R.layout.fragment_register, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means no parent layout parameters are applied to the root view.
    return ViewDataBinding.<FragmentRegisterBinding>inflateInternal(inflater, R.layout.fragment_register, null, false, component);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_register layout, or the cast fails.
    return (FragmentRegisterBinding)bind(component, view, R.layout.fragment_register);
  }
}
