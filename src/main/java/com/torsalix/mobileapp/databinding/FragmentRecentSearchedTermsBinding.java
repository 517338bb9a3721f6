/*
 * Declares the binding surface of the recent searched terms screen: a clean-all MaterialButton,
 * the terms RecyclerView and a RecentSearchedTermsViewModel field. Instances come from the inflate
 * overloads, which build fragment_recent_searched_terms, or from bind on an existing root of that
 * layout. Each path ends in inflateInternal or bind with that layout id. A subclass supplies the
 * views to the protected constructor and implements setViewModel.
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

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.explorer.recentsearchedterms.RecentSearchedTermsViewModel;

/**
 * Base type for the recent searched terms binding; one public field per view with an id, plus the
 * bound view model.
 */
public abstract class FragmentRecentSearchedTermsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton cleanAllRecentSearchTerms;

  @NonNull
  public final RecyclerView recentSearchedTermsRecyclerView;

  @Bindable
  protected RecentSearchedTermsViewModel mViewModel;

  protected FragmentRecentSearchedTermsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton cleanAllRecentSearchTerms, RecyclerView recentSearchedTermsRecyclerView) {
    // Views arrive already cast and in field order; the base class keeps the component and root.
    super(_bindingComponent, _root, _localFieldCount);
    this.cleanAllRecentSearchTerms = cleanAllRecentSearchTerms;
    this.recentSearchedTermsRecyclerView = recentSearchedTermsRecyclerView;
  }

  /**
   * Implementations decide whether a new model triggers any rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable RecentSearchedTermsViewModel viewModel);

  @Nullable
  public RecentSearchedTermsViewModel getViewModel() {
    // Returns the last stored model, or null.
    return mViewModel;
  }

  @NonNull
  public static FragmentRecentSearchedTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentSearchedTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters, and the caller adds the returned
    // view.
    return ViewDataBinding.<FragmentRecentSearchedTermsBinding>inflateInternal(inflater, R.layout.fragment_recent_searched_terms, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecentSearchedTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent via the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentSearchedTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The hierarchy is returned unattached to any parent.
    return ViewDataBinding.<FragmentRecentSearchedTermsBinding>inflateInternal(inflater, R.layout.fragment_recent_searched_terms, null, false, component);
  }

  @NonNull
  public static FragmentRecentSearchedTermsBinding bind(@NonNull View view) {
    // Binds an existing root with the default component instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentSearchedTermsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_recent_searched_terms layout, or the cast fails.
    return (FragmentRecentSearchedTermsBinding)bind(component, view, R.layout.fragment_recent_searched_terms);
  }
}
