/*
 * Declares the typed handle on fragment_library: a RecyclerView, an ImageView and two TextViews as
 * final fields, plus a LibraryViewModel slot. The static inflate and bind methods pass
 * R.layout.fragment_library to ViewDataBinding and DataBindingUtil. Callers therefore obtain the
 * concrete subclass from these methods rather than building it directly.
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

import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.mylibrary.LibraryViewModel;

/**
 * Base type for one library tab binding; one public field per view with an id, plus the bound
 * view model.
 */
public abstract class FragmentLibraryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageNoProduct;

  @NonNull
  public final RecyclerView productListRecyclerView;

  @NonNull
  public final TextView textNoProduct1;

  @NonNull
  public final TextView textNoProduct2;

  /**
   * Null until setViewModel stores a model; getViewModel returns it unchanged.
   */
  @Bindable
  protected LibraryViewModel mViewModel;

  /**
   * Arguments come from the subclass's bindings array in alphabetical field order. For example,
   * imageNoProduct comes first from slot 2, and productListRecyclerView second from slot 1.
   */
  protected FragmentLibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageNoProduct, RecyclerView productListRecyclerView, TextView textNoProduct1,
      TextView textNoProduct2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageNoProduct = imageNoProduct;
    this.productListRecyclerView = productListRecyclerView;
    this.textNoProduct1 = textNoProduct1;
    this.textNoProduct2 = textNoProduct2;
  }

  /**
   * FragmentLibraryBindingImpl only stores the value and schedules no rebind.
   */
  public abstract void setViewModel(@Nullable LibraryViewModel viewModel);

  @Nullable
  public LibraryViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * attachToRoot works as in LayoutInflater: true adds the tree to root, while false with a
   * non-null root only borrows its layout parameters.
   */
  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLibraryBinding>inflateInternal(inflater, R.layout.fragment_library, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, so the caller places the returned root view.
   */
  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLibraryBinding>inflateInternal(inflater, R.layout.fragment_library, null, false, component);
  }

  /**
   * Binds an already inflated tree whose root came from fragment_library, using the default
   * component.
   */
  @NonNull
  public static FragmentLibraryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLibraryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_library layout, or the cast fails.
    return (FragmentLibraryBinding)bind(component, view, R.layout.fragment_library);
  }
}
