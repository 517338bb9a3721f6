/*
 * Declares the typed handle on fragment_login: four MaterialButtons, a Facebook LoginButton and a
 * TextView, each a final field set once by the constructor. Unlike the home and library bindings,
 * it holds no view model and has no setter. The static inflate and bind overloads pass
 * R.layout.fragment_login to ViewDataBinding and DataBindingUtil, which is how callers obtain the
 * concrete subclass.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;

/**
 * Base type for the login choice screen: Google, Facebook, e-mail login and register buttons, the
 * hidden Facebook widget and the terms link.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton classicLoginButton;

  @NonNull
  public final MaterialButton classicRegisterButton;

  @NonNull
  public final MaterialButton loginFacebookButton;

  @NonNull
  public final LoginButton loginFacebookWidget;

  @NonNull
  public final MaterialButton loginGoogleButton;

  @NonNull
  public final TextView serviceThermsLogin;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton classicLoginButton, MaterialButton classicRegisterButton,
      MaterialButton loginFacebookButton, LoginButton loginFacebookWidget,
      MaterialButton loginGoogleButton, TextView serviceThermsLogin) {
    // The subclass passes 0 here, as nothing in this layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.classicLoginButton = classicLoginButton;
    this.classicRegisterButton = classicRegisterButton;
    this.loginFacebookButton = loginFacebookButton;
    this.loginFacebookWidget = loginFacebookWidget;
    this.loginGoogleButton = loginGoogleButton;
    this.serviceThermsLogin = serviceThermsLogin;
  }

  /**
   * Delegates with the default component; with root null and attachToRoot false, the result
   * matches the single-argument overload below.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  /**
   * In effect the same as inflate(inflater, null, false): no parent and no attach, so the caller
   * adds the returned root.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  /**
   * Binds an already inflated tree using the default component.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_login layout, or the cast fails.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
