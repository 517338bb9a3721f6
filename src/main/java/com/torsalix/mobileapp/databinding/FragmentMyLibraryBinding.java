/*
 * Declares the typed view handles and the view-model slot for the my-library layout, plus static
 * methods that inflate that layout or bind an existing view and return the binding. Every inflate
 * or bind overload ends in one of two ViewDataBinding calls keyed by R.layout.fragment_my_library.
 * The overloads without a component argument supply DataBindingUtil's default component.
 * Subclasses receive the views through the constructor and implement setViewModel.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.mylibrary.MyLibraryViewModel;

public abstract class FragmentMyLibraryBinding extends ViewDataBinding {
  @NonNull
  public final SwitchMaterial downloadSwitch;

  @NonNull
  public final TextView downloadsLabel;

  @NonNull
  public final TextView fragmentTitle;

  @NonNull
  public final ImageView imageNoProduct;

  @NonNull
  public final ViewPager2 myLibraryViewPager;

  @NonNull
  public final TextView textNoProduct1;

  @NonNull
  public final TextView textNoProduct2;

  @NonNull
  public final TabLayout viewpagertab;

  /**
   * Java leaves it null until a subclass's setViewModel stores a value, and getViewModel returns
   * whatever is here unchanged.
   */
  @Bindable
  protected MyLibraryViewModel mViewModel;

  protected FragmentMyLibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchMaterial downloadSwitch, TextView downloadsLabel, TextView fragmentTitle,
      ImageView imageNoProduct, ViewPager2 myLibraryViewPager, TextView textNoProduct1,
      TextView textNoProduct2, TabLayout viewpagertab) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each handle is final and assigned only here, so a binding keeps the same view objects for
    // its whole life.
    this.downloadSwitch = downloadSwitch;
    this.downloadsLabel = downloadsLabel;
    this.fragmentTitle = fragmentTitle;
    this.imageNoProduct = imageNoProduct;
    this.myLibraryViewPager = myLibraryViewPager;
    this.textNoProduct1 = textNoProduct1;
    this.textNoProduct2 = textNoProduct2;
    this.viewpagertab = viewpagertab;
  }

  public abstract void setViewModel(@Nullable MyLibraryViewModel viewModel);

  @Nullable
  public MyLibraryViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMyLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent and attachToRoot flag are passed through unchanged together with the layout id.
    return ViewDataBinding.<FragmentMyLibraryBinding>inflateInternal(inflater, R.layout.fragment_my_library, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned binding's
    // root view to a hierarchy itself.
    return ViewDataBinding.<FragmentMyLibraryBinding>inflateInternal(inflater, R.layout.fragment_my_library, null, false, component);
  }

  public static FragmentMyLibraryBinding bind(@NonNull View view) {
    // Binds a view that already exists instead of inflating a new one, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyLibraryBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view, and the cast narrows
    // the general result to this type.
    return (FragmentMyLibraryBinding)bind(component, view, R.layout.fragment_my_library);
  }
}
