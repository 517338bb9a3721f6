/*
 * Declares the search result screen's binding for R.layout.fragment_search_result: a RecyclerView
 * and a TextView as final fields, plus the SearchResultViewModel in mViewModel. The factories
 * without a component forward DataBindingUtil.getDefaultComponent() to the deprecated overloads.
 * Those call ViewDataBinding.inflateInternal or bind with the layout id and cast the result to
 * this type.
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
import androidx.recyclerview.widget.RecyclerView;

import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.explorer.searchresult.SearchResultViewModel;

/**
 * Base type for the search result binding; one public field per view with an id, plus the bound
 * view model.
 */
public abstract class FragmentSearchResultBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView productListRecyclerView;

  @NonNull
  public final TextView resultGotText;

  @Bindable
  protected SearchResultViewModel mViewModel;

  /**
   * The shown subclass passes 0 local fields, since it registers no observable values.
   */
  protected FragmentSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView productListRecyclerView, TextView resultGotText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productListRecyclerView = productListRecyclerView;
    this.resultGotText = resultGotText;
  }

  /**
   * The shown implementation only stores the value; it does not notify listeners or request a
   * rebind.
   */
  public abstract void setViewModel(@Nullable SearchResultViewModel viewModel);

  @Nullable
  public SearchResultViewModel getViewModel() {
    // Null until setViewModel has stored a view model.
    return mViewModel;
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout becomes a child of root.
    return ViewDataBinding.<FragmentSearchResultBinding>inflateInternal(inflater, R.layout.fragment_search_result, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view.
    return ViewDataBinding.<FragmentSearchResultBinding>inflateInternal(inflater, R.layout.fragment_search_result, null, false, component);
  }

  @NonNull
  public static FragmentSearchResultBinding bind(@NonNull View view) {
    // Reuses an already inflated view rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_search_result layout, or the cast fails.
    return (FragmentSearchResultBinding)bind(component, view, R.layout.fragment_search_result);
  }
}
