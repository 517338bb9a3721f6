/*
 * Declares the abstract base binding for the explorer search screen. It holds the search input
 * layout, its edit text, a cancel button and a frame for further content, plus a protected view
 * model field that the subclass writes. The static inflate and bind factories hand off to the data
 * binding library, which builds the subclass for fragment_explorer and passes the cast views to
 * the constructor here.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.explorer.ExplorerViewModel;

/**
 * Base binding for fragment_explorer. It exposes the views as final fields and leaves
 * setViewModel to the generated subclass.
 */
public abstract class FragmentExplorerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout additionalContent;

  @NonNull
  public final MaterialButton cancelSearchButton;

  @NonNull
  public final TextInputLayout inputQuery;

  @NonNull
  public final TextInputEditText inputQueryText;

  /**
   * Written by the subclass's setViewModel, which also schedules a rebind of the query text; null
   * until set.
   */
  @Bindable
  protected ExplorerViewModel mViewModel;

  /**
   * _localFieldCount is the number of observed objects; the subclass passes 1, for the query
   * LiveData.
   */
  protected FragmentExplorerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout additionalContent, MaterialButton cancelSearchButton, TextInputLayout inputQuery,
      TextInputEditText inputQueryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.additionalContent = additionalContent;
    this.cancelSearchButton = cancelSearchButton;
    this.inputQuery = inputQuery;
    this.inputQueryText = inputQueryText;
  }

  public abstract void setViewModel(@Nullable ExplorerViewModel viewModel);

  /**
   * Returns the last stored view model, or null before any call.
   */
  @Nullable
  public ExplorerViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default component; with attachToRoot false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExplorerBinding>inflateInternal(inflater, R.layout.fragment_explorer, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must attach the root view.
   */
  @NonNull
  public static FragmentExplorerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentExplorerBinding>inflateInternal(inflater, R.layout.fragment_explorer, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_explorer, using the default component.
   */
  @NonNull
  public static FragmentExplorerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExplorerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_explorer layout, or the cast fails.
    return (FragmentExplorerBinding)bind(component, view, R.layout.fragment_explorer);
  }
}
