/*
 * Declares the abstract base of the plan choice screen's binding. It holds one final field for
 * each view with an id in fragment_choose_plan: three plan cards, each with a header frame and
 * title, price, period, equals and per-month labels, plus the save-percent and caption labels and
 * two buttons. Callers get an instance from the inflate or bind factories, which hand the work to
 * the data binding library. The library builds the concrete subclass, which casts each view and
 * passes it to the constructor here. The subclass writes the view model into a protected field,
 * and getViewModel reads it back.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.chooseplan.ChoosePlanViewModel;

/**
 * Base type for the plan choice binding: three plan cards, their labels and the subscribe button,
 * plus the bound view model.
 */
public abstract class FragmentChoosePlanBinding extends ViewDataBinding {
  /**
   * Every view field is final and is assigned once in the constructor from the subclass's cast
   * views, so it points at the same view for the whole life of the binding.
   */
  @NonNull
  public final MaterialButton closeChoosePlanButton;

  @NonNull
  public final TextView leftButtomEquals;

  @NonNull
  public final TextView leftButtomPeriod;

  @NonNull
  public final TextView leftButtomPrice;

  @NonNull
  public final TextView leftButtomPricePerMonth;

  @NonNull
  public final TextView leftButtomTitle;

  @NonNull
  public final MaterialCardView leftCard;

  @NonNull
  public final TextView middleButtomEquals;

  @NonNull
  public final TextView middleButtomPeriod;

  @NonNull
  public final TextView middleButtomPrice;

  @NonNull
  public final TextView middleButtomPricePerMonth;

  @NonNull
  public final TextView middleButtomTitle;

  @NonNull
  public final MaterialCardView middleCard;

  @NonNull
  public final MaterialButton operationButton;

  @NonNull
  public final TextView rightButtomEquals;

  @NonNull
  public final TextView rightButtomPeriod;

  @NonNull
  public final TextView rightButtomPrice;

  @NonNull
  public final TextView rightButtomPricePerMonth;

  @NonNull
  public final TextView rightButtomTitle;

  @NonNull
  public final MaterialCardView rightCard;

  @NonNull
  public final TextView savePercentBelowMiddleButton;

  @NonNull
  public final TextView savePercentBelowRightButton;

  @NonNull
  public final TextView textAboveMiddleButton;

  @NonNull
  public final TextView textAboveRightButton;

  @NonNull
  public final TextView textBelowOperationButton;

  @NonNull
  public final FrameLayout topOfLeftCard;

  @NonNull
  public final FrameLayout topOfMiddleCard;

  @NonNull
  public final FrameLayout topOfRightCard;

  /**
   * Set through setViewModel in the subclass; read back by getViewModel and may be null.
   */
  @Bindable
  protected ChoosePlanViewModel mViewModel;

  /**
   * The subclass passes the views already cast to these types, taken from its bindings array.
   */
  protected FragmentChoosePlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton closeChoosePlanButton, TextView leftButtomEquals, TextView leftButtomPeriod,
      TextView leftButtomPrice, TextView leftButtomPricePerMonth, TextView leftButtomTitle,
      MaterialCardView leftCard, TextView middleButtomEquals, TextView middleButtomPeriod,
      TextView middleButtomPrice, TextView middleButtomPricePerMonth, TextView middleButtomTitle,
      MaterialCardView middleCard, MaterialButton operationButton, TextView rightButtomEquals,
      TextView rightButtomPeriod, TextView rightButtomPrice, TextView rightButtomPricePerMonth,
      TextView rightButtomTitle, MaterialCardView rightCard, TextView savePercentBelowMiddleButton,
      TextView savePercentBelowRightButton, TextView textAboveMiddleButton,
      TextView textAboveRightButton, TextView textBelowOperationButton, FrameLayout topOfLeftCard,
      FrameLayout topOfMiddleCard, FrameLayout topOfRightCard) {
    // The superclass stores the component and root and sizes its observer slots by
    // _localFieldCount; the subclass passes 0 because this screen observes nothing through the
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.closeChoosePlanButton = closeChoosePlanButton;
    this.leftButtomEquals = leftButtomEquals;
    this.leftButtomPeriod = leftButtomPeriod;
    this.leftButtomPrice = leftButtomPrice;
    this.leftButtomPricePerMonth = leftButtomPricePerMonth;
    this.leftButtomTitle = leftButtomTitle;
    this.leftCard = leftCard;
    this.middleButtomEquals = middleButtomEquals;
    this.middleButtomPeriod = middleButtomPeriod;
    this.middleButtomPrice = middleButtomPrice;
    this.middleButtomPricePerMonth = middleButtomPricePerMonth;
    this.middleButtomTitle = middleButtomTitle;
    this.middleCard = middleCard;
    this.operationButton = operationButton;
    this.rightButtomEquals = rightButtomEquals;
    this.rightButtomPeriod = rightButtomPeriod;
    this.rightButtomPrice = rightButtomPrice;
    this.rightButtomPricePerMonth = rightButtomPricePerMonth;
    this.rightButtomTitle = rightButtomTitle;
    this.rightCard = rightCard;
    this.savePercentBelowMiddleButton = savePercentBelowMiddleButton;
    this.savePercentBelowRightButton = savePercentBelowRightButton;
    this.textAboveMiddleButton = textAboveMiddleButton;
    this.textAboveRightButton = textAboveRightButton;
    this.textBelowOperationButton = textBelowOperationButton;
    this.topOfLeftCard = topOfLeftCard;
    this.topOfMiddleCard = topOfMiddleCard;
    this.topOfRightCard = topOfRightCard;
  }

  /**
   * The subclass only stores the value and schedules no rebind.
   */
  public abstract void setViewModel(@Nullable ChoosePlanViewModel viewModel);

  /**
   * Returns whatever the last setViewModel call stored, or null before the first call.
   */
  @Nullable
  public ChoosePlanViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default component set on DataBindingUtil; when attachToRoot is true the new
   * views are added to root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentChoosePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated variant that lets the caller pick the component; inflateInternal inflates
   * fragment_choose_plan and returns the binding built for it.
   */
  @NonNull
  @Deprecated
  public static FragmentChoosePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChoosePlanBinding>inflateInternal(inflater, R.layout.fragment_choose_plan, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * hierarchy itself.
   */
  @NonNull
  public static FragmentChoosePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the two-argument form but with an explicit component; root is null and attachToRoot is
   * false.
   */
  @NonNull
  @Deprecated
  public static FragmentChoosePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChoosePlanBinding>inflateInternal(inflater, R.layout.fragment_choose_plan, null, false, component);
  }

  /**
   * Wraps an already inflated view, such as a fragment's root view, using the default component.
   */
  @NonNull
  public static FragmentChoosePlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChoosePlanBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_choose_plan layout, or the cast fails.
    return (FragmentChoosePlanBinding)bind(component, view, R.layout.fragment_choose_plan);
  }
}
