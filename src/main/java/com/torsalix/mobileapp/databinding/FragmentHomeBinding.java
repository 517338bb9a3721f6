/*
 * Declares the typed handle on the fragment_home layout: each view with an id is a final public
 * field, plus a HomeViewModel slot that the subclass fills. The static inflate and bind methods
 * pass R.layout.fragment_home to ViewDataBinding and DataBindingUtil, which return the concrete
 * subclass, so callers never construct this type directly. The view fields are set once in the
 * constructor and never change. mViewModel changes only through the abstract setViewModel.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.home.HomeViewModel;

import at.grabner.circleprogress.CircleProgressView;
import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * Base type for the home screen binding; one public field per view with an id, plus the bound
 * view model.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final TextView blogLink;

  @NonNull
  public final ImageView highlightBackgroundImage;

  @NonNull
  public final ShimmerLayout highlightLoading;

  @NonNull
  public final MaterialButton highlightOperationButton;

  @NonNull
  public final TextView highlightProductAuthor;

  @NonNull
  public final ImageView highlightProductCoverImage;

  @NonNull
  public final TextView highlightProductTitle;

  @NonNull
  public final CircleProgressView moreProductsLoading;

  @NonNull
  public final TextView myListCarouselTitle;

  @NonNull
  public final RecyclerView myListRecyclerView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView othersCarouselRecyclerView;

  @NonNull
  public final TextView purchasedCarouselTitle;

  @NonNull
  public final RecyclerView purchasedRecyclerView;

  @NonNull
  public final TextView recentCarouselTitle;

  @NonNull
  public final RecyclerView recentRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Null until a subclass's setViewModel stores a model; getViewModel returns it as is.
   */
  @Bindable
  protected HomeViewModel mViewModel;

  /**
   * The view arguments arrive already cast from the subclass's bindings array, in the alphabetical
   * order of the fields rather than in slot order. _localFieldCount is the number of observable
   * fields the subclass watches.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView blogLink, ImageView highlightBackgroundImage, ShimmerLayout highlightLoading,
      MaterialButton highlightOperationButton, TextView highlightProductAuthor,
      ImageView highlightProductCoverImage, TextView highlightProductTitle,
      CircleProgressView moreProductsLoading, TextView myListCarouselTitle,
      RecyclerView myListRecyclerView, NestedScrollView nestedScrollView,
      RecyclerView othersCarouselRecyclerView, TextView purchasedCarouselTitle,
      RecyclerView purchasedRecyclerView, TextView recentCarouselTitle,
      RecyclerView recentRecyclerView, SwipeRefreshLayout swipeContainer) {
    // The base class must be built first; it records the root view and the count of observed
    // fields before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.blogLink = blogLink;
    this.highlightBackgroundImage = highlightBackgroundImage;
    this.highlightLoading = highlightLoading;
    this.highlightOperationButton = highlightOperationButton;
    this.highlightProductAuthor = highlightProductAuthor;
    this.highlightProductCoverImage = highlightProductCoverImage;
    this.highlightProductTitle = highlightProductTitle;
    this.moreProductsLoading = moreProductsLoading;
    this.myListCarouselTitle = myListCarouselTitle;
    this.myListRecyclerView = myListRecyclerView;
    this.nestedScrollView = nestedScrollView;
    this.othersCarouselRecyclerView = othersCarouselRecyclerView;
    this.purchasedCarouselTitle = purchasedCarouselTitle;
    this.purchasedRecyclerView = purchasedRecyclerView;
    this.recentCarouselTitle = recentCarouselTitle;
    this.recentRecyclerView = recentRecyclerView;
    this.swipeContainer = swipeContainer;
  }

  /**
   * Implementations store the model and decide whether a rebind follows; FragmentHomeBindingImpl
   * only stores it.
   */
  public abstract void setViewModel(@Nullable HomeViewModel viewModel);

  @Nullable
  public HomeViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the app-wide default DataBindingComponent. attachToRoot works as in
   * LayoutInflater.inflate: true adds the new tree to root, while false with a non-null root only
   * borrows its layout parameters.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument reaches inflateInternal as given, and the annotation allows null.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add the returned root view
   * where it is needed.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  /**
   * Binds a view tree that was inflated without data binding, using the default component.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_home layout, or the cast fails.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
