/*
 * Holds typed handles to the 28 views of the product layout and a slot for its view model. It also
 * provides static methods that inflate the layout or bind an existing view into this type. Every
 * inflate and bind overload ends in one of two ViewDataBinding calls keyed by
 * R.layout.fragment_product. The overloads without a component argument supply DataBindingUtil's
 * default component. A subclass passes the found views through the protected constructor and
 * decides what setViewModel does.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.product.ProductViewModel;

public abstract class FragmentProductBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout audiobleActivityParentConstraintLayout;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final ConstraintLayout backgroundProductHighlight;

  @NonNull
  public final FrameLayout bannerFrameLayout;

  /**
   * Typed as a plain View, so only View methods can be called without a cast; view and view2 are
   * typed the same way.
   */
  @NonNull
  public final View chapterSeparator;

  @NonNull
  public final TextView chapterText;

  @NonNull
  public final RecyclerView chaptersRecyclerView;

  @NonNull
  public final TextView chaptersSize;

  /**
   * A plain Button, unlike the four MaterialButton handles, so Material-specific setters are not
   * available on it.
   */
  @NonNull
  public final Button downloadButton;

  /**
   * Its type comes from the at.grabner circleprogress library, so that library must be on the
   * classpath for this class to load.
   */
  @NonNull
  public final CircleProgressView downloadProgressBar;

  @NonNull
  public final CardView productCoverCard;

  @NonNull
  public final AppCompatImageView productCoverImage;

  @NonNull
  public final TextView productDescriptionText;

  @NonNull
  public final TextView productEditorValue;

  @NonNull
  public final MaterialButton productOperation;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView productType;

  @NonNull
  public final TextView productTypeValue;

  @NonNull
  public final TextView productYearValue;

  @NonNull
  public final MaterialButton seeMoreOrLessButton;

  /**
   * Held as a FrameLayout, so through this handle callers can change only its visibility, layout
   * or children, not any progress value.
   */
  @NonNull
  public final FrameLayout spinner;

  @NonNull
  public final MaterialButton textAddOrRemoveProductFromList;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Java leaves it null, and nothing in this class assigns it; it changes only when a subclass's
   * setViewModel stores a value.
   */
  @Bindable
  protected ProductViewModel mViewModel;

  /**
   * Parameters are ordered by field name, and twelve of them are TextViews, so swapping two
   * positions still compiles but wires the wrong view into a field.
   */
  protected FragmentProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout audiobleActivityParentConstraintLayout, TextView authorName,
      MaterialButton backButton, ConstraintLayout backgroundProductHighlight,
      FrameLayout bannerFrameLayout, View chapterSeparator, TextView chapterText,
      RecyclerView chaptersRecyclerView, TextView chaptersSize, Button downloadButton,
      CircleProgressView downloadProgressBar, CardView productCoverCard,
      AppCompatImageView productCoverImage, TextView productDescriptionText,
      TextView productEditorValue, MaterialButton productOperation, TextView productTitle,
      TextView productType, TextView productTypeValue, TextView productYearValue,
      MaterialButton seeMoreOrLessButton, FrameLayout spinner,
      MaterialButton textAddOrRemoveProductFromList, TextView textView3, TextView textView6,
      TextView textView8, View view, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    // All 28 handles are final and set only here, so a binding never switches to other view
    // objects after it is built.
    this.audiobleActivityParentConstraintLayout = audiobleActivityParentConstraintLayout;
    this.authorName = authorName;
    this.backButton = backButton;
    this.backgroundProductHighlight = backgroundProductHighlight;
    this.bannerFrameLayout = bannerFrameLayout;
    this.chapterSeparator = chapterSeparator;
    this.chapterText = chapterText;
    this.chaptersRecyclerView = chaptersRecyclerView;
    this.chaptersSize = chaptersSize;
    this.downloadButton = downloadButton;
    this.downloadProgressBar = downloadProgressBar;
    this.productCoverCard = productCoverCard;
    this.productCoverImage = productCoverImage;
    this.productDescriptionText = productDescriptionText;
    this.productEditorValue = productEditorValue;
    this.productOperation = productOperation;
    this.productTitle = productTitle;
    this.productType = productType;
    this.productTypeValue = productTypeValue;
    this.productYearValue = productYearValue;
    this.seeMoreOrLessButton = seeMoreOrLessButton;
    this.spinner = spinner;
    this.textAddOrRemoveProductFromList = textAddOrRemoveProductFromList;
    this.textView3 = textView3;
    this.textView6 = textView6;
    this.textView8 = textView8;
    this.view = view;
    this.view2 = view2;
  }

  /**
   * Abstract here, so whether setting the model also refreshes the views depends on the concrete
   * binding.
   */
  public abstract void setViewModel(@Nullable ProductViewModel viewModel);

  @Nullable
  public ProductViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; the parent and attachToRoot flag go through unchanged with
    // the layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProductBinding>inflateInternal(inflater, R.layout.fragment_product, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned binding's root is detached
    // until the caller adds it to a hierarchy.
    return ViewDataBinding.<FragmentProductBinding>inflateInternal(inflater, R.layout.fragment_product, null, false, component);
  }

  public static FragmentProductBinding bind(@NonNull View view) {
    // Binds a view that was already inflated instead of creating a new one, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProductBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build, and the cast then narrows the
    // general result to this type.
    return (FragmentProductBinding)bind(component, view, R.layout.fragment_product);
  }
}
