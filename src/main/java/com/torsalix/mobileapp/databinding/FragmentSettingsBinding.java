/*
 * Declares the account settings binding for R.layout.fragment_settings: a back button, a label and
 * the name, e-mail and login method inputs, each held in a final public field. It has no variable
 * or view model, so the static inflate and bind factories are its only entry points. The overloads
 * without a component supply DataBindingUtil.getDefaultComponent(). The ones that take a component
 * call ViewDataBinding.inflateInternal or bind and cast the result to this type.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsalix.mobileapp.R;

/**
 * Base type for the account settings binding: name, e-mail and login method fields (read-only).
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextInputEditText inputEmailText;

  @NonNull
  public final TextInputLayout inputName;

  @NonNull
  public final TextInputEditText inputNameText;

  @NonNull
  public final TextInputEditText loginMethodInputText;

  @NonNull
  public final TextView settingsNameLabel;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton backButton, TextInputEditText inputEmailText, TextInputLayout inputName,
      TextInputEditText inputNameText, TextInputEditText loginMethodInputText,
      TextView settingsNameLabel) {
    // The shown subclass passes 0 local fields because nothing in this layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    // The view fields are final, so each keeps the view it was given at construction.
    this.backButton = backButton;
    this.inputEmailText = inputEmailText;
    this.inputName = inputName;
    this.inputNameText = inputNameText;
    this.loginMethodInputText = loginMethodInputText;
    this.settingsNameLabel = settingsNameLabel;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component that is set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated layout to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means no parent layout parameters are applied to the root.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View view) {
    // Binds to an existing view instead of inflating a new layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_settings layout, or the cast fails.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
