/*
 * Exposes the profile screen's five MaterialButtons and its referral board ImageView as final
 * fields. Instances come from the inflate overloads, which build fragment_profile, or from bind on
 * an existing root of that layout. Every path ends in inflateInternal or bind with that layout id.
 * A subclass supplies the views to the protected constructor and implements setViewModel, the only
 * declared setter for the field that getViewModel returns.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.profile.ProfileViewModel;

/**
 * Base type for the profile screen binding; one public field per view with an id, plus the bound
 * view model.
 */
public abstract class FragmentProfileBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton faqButton;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final MaterialButton privacyButton;

  @NonNull
  public final MaterialButton profileSettingsButton;

  @NonNull
  public final ImageView referralBoardImage;

  @NonNull
  public final MaterialButton useTermsButton;

  /**
   * Set through setViewModel in the subclass; read back by getViewModel and may be null.
   */
  @Bindable
  protected ProfileViewModel mViewModel;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton faqButton, MaterialButton logoutButton, MaterialButton privacyButton,
      MaterialButton profileSettingsButton, ImageView referralBoardImage,
      MaterialButton useTermsButton) {
    // Stores each view once in a final field after the base class has taken the component and
    // root.
    super(_bindingComponent, _root, _localFieldCount);
    this.faqButton = faqButton;
    this.logoutButton = logoutButton;
    this.privacyButton = privacyButton;
    this.profileSettingsButton = profileSettingsButton;
    this.referralBoardImage = referralBoardImage;
    this.useTermsButton = useTermsButton;
  }

  /**
   * Implementations decide whether a new model causes any rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);

  /**
   * Null until a model has been stored.
   */
  @Nullable
  public ProfileViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component on to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A false attachToRoot means root only lends layout parameters; the caller then adds the
    // returned root view.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent by way of the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and a false attachToRoot mean the new view hierarchy is returned unattached.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, null, false, component);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View view) {
    // Wraps an already inflated root rather than inflating, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_profile layout, or the cast fails.
    return (FragmentProfileBinding)bind(component, view, R.layout.fragment_profile);
  }
}
