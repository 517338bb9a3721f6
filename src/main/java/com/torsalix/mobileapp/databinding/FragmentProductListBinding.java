/*
 * Declares the binding surface of the product list screen. It holds back, filter and cancel-search
 * buttons, a TextInputLayout with its TextInputEditText for the query, the product RecyclerView,
 * an empty-state image with two texts, and a title and description. The bound ProductListViewModel
 * lives in mViewModel, which a subclass's setViewModel stores and getViewModel returns as is.
 * Instances come from the inflate overloads, which build fragment_product_list, or from bind on a
 * root of that layout; every path ends in inflateInternal or bind with that layout id.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.product.list.ProductListViewModel;

/**
 * Base binding for fragment_product_list. It exposes the views as final fields and leaves
 * setViewModel to the generated subclass.
 */
public abstract class FragmentProductListBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton cancelSearchButton;

  @NonNull
  public final MaterialButton filterButton;

  @NonNull
  public final ImageView imageNoProduct;

  @NonNull
  public final TextInputLayout inputQuery;

  @NonNull
  public final TextInputEditText inputQueryText;

  @NonNull
  public final RecyclerView productListRecyclerView;

  @NonNull
  public final TextView textNoProduct1;

  @NonNull
  public final TextView textNoProduct2;

  @NonNull
  public final TextView thematicListDescription;

  @NonNull
  public final TextView thematicListTitle;

  @Bindable
  protected ProductListViewModel mViewModel;

  protected FragmentProductListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton backButton, MaterialButton cancelSearchButton, MaterialButton filterButton,
      ImageView imageNoProduct, TextInputLayout inputQuery, TextInputEditText inputQueryText,
      RecyclerView productListRecyclerView, TextView textNoProduct1, TextView textNoProduct2,
      TextView thematicListDescription, TextView thematicListTitle) {
    // Views come in already cast and in field order; three MaterialButtons and four TextViews
    // share types, so swapping two of them in the argument list would put views in the wrong
    // fields without any error.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.cancelSearchButton = cancelSearchButton;
    this.filterButton = filterButton;
    this.imageNoProduct = imageNoProduct;
    this.inputQuery = inputQuery;
    this.inputQueryText = inputQueryText;
    this.productListRecyclerView = productListRecyclerView;
    this.textNoProduct1 = textNoProduct1;
    this.textNoProduct2 = textNoProduct2;
    this.thematicListDescription = thematicListDescription;
    this.thematicListTitle = thematicListTitle;
  }

  /**
   * Implementations store the model and decide what to rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable ProductListViewModel viewModel);

  /**
   * Null until setViewModel has stored a model.
   */
  @Nullable
  public ProductListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters, and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<FragmentProductListBinding>inflateInternal(inflater, R.layout.fragment_product_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root view is left unattached.
    return ViewDataBinding.<FragmentProductListBinding>inflateInternal(inflater, R.layout.fragment_product_list, null, false, component);
  }

  @NonNull
  public static FragmentProductListBinding bind(@NonNull View view) {
    // Binds an already inflated root with the default component instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view being the root of fragment_product_list. Binding any
    // other layout would fail here.
    return (FragmentProductListBinding)bind(component, view, R.layout.fragment_product_list);
  }
}
