/*
 * Declares the abstract base binding for the explorer suggestion screen. It has two RecyclerView
 * fields, for the thematic and category lists, and a protected view model field written by the
 * subclass. The inflate and bind factories hand off to the data binding library, which builds the
 * subclass for fragment_explorer_suggest and passes the cast views to the constructor here.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.explorer.suggest.ExplorerSuggestViewModel;

/**
 * Base type for the explorer suggestions binding; one public field per view with an id, plus the
 * bound view model.
 */
public abstract class FragmentExplorerSuggestBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView categoriesListsRecyclerView;

  @NonNull
  public final RecyclerView thematicListsRecyclerView;

  @Bindable
  protected ExplorerSuggestViewModel mViewModel;

  /**
   * The subclass passes 0 observed fields and the two lists from slots 2 and 1 of its bindings
   * array.
   */
  protected FragmentExplorerSuggestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView categoriesListsRecyclerView, RecyclerView thematicListsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoriesListsRecyclerView = categoriesListsRecyclerView;
    this.thematicListsRecyclerView = thematicListsRecyclerView;
  }

  /**
   * The subclass only stores the value and schedules no rebind.
   */
  public abstract void setViewModel(@Nullable ExplorerSuggestViewModel viewModel);

  /**
   * Returns the last stored view model, or null before any call.
   */
  @Nullable
  public ExplorerSuggestViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default component; root becomes the parent only when attachToRoot is true,
   * otherwise it just supplies layout parameters.
   */
  @NonNull
  public static FragmentExplorerSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExplorerSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExplorerSuggestBinding>inflateInternal(inflater, R.layout.fragment_explorer_suggest, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentExplorerSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExplorerSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentExplorerSuggestBinding>inflateInternal(inflater, R.layout.fragment_explorer_suggest, null, false, component);
  }

  /**
   * Binds an existing view from fragment_explorer_suggest, using the default component.
   */
  @NonNull
  public static FragmentExplorerSuggestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExplorerSuggestBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_explorer_suggest layout, or the cast fails.
    return (FragmentExplorerSuggestBinding)bind(component, view, R.layout.fragment_explorer_suggest);
  }
}
