/*
 * Gives typed access to the views of the fragment_media_controller layout: two MaterialButtons
 * (close and play/pause), a song title TextView, the parent ConstraintLayout and a MediaSeekBar.
 * Callers get an instance from inflate, which inflates the layout, or from bind, which wraps a
 * root view that is already inflated. Each overload ends in ViewDataBinding's inflateInternal or
 * bind with that same layout resource. Since the class is abstract, a subclass must create the
 * views and hand them to the protected constructor.
 */
package com.torsalix.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.util.MediaSeekBar;

/**
 * Base type for the mini-player binding; one public field per view with an id in
 * fragment_media_controller. The layout declares no variables.
 */
public abstract class FragmentMediaControllerBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final TextView mediaSongTitle;

  @NonNull
  public final ConstraintLayout miniplayerParentLayout;

  @NonNull
  public final MaterialButton playPause;

  @NonNull
  public final MediaSeekBar seekbarAudio;

  /**
   * The subclass passes the views already cast to these types, in the field order above.
   */
  protected FragmentMediaControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton closeButton, TextView mediaSongTitle, ConstraintLayout miniplayerParentLayout,
      MaterialButton playPause, MediaSeekBar seekbarAudio) {
    // The base class keeps the binding component and root; each view reference is then stored once
    // in a final field.
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.mediaSongTitle = mediaSongTitle;
    this.miniplayerParentLayout = miniplayerParentLayout;
    this.playPause = playPause;
    this.seekbarAudio = seekbarAudio;
  }

  @NonNull
  public static FragmentMediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component on, so the four-argument overload does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, a false attachToRoot means root only supplies layout parameters, and
    // the caller must add the returned root view itself.
    return ViewDataBinding.<FragmentMediaControllerBinding>inflateInternal(inflater, R.layout.fragment_media_controller, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no parent layout parameters at inflation and is attached
    // nowhere.
    return ViewDataBinding.<FragmentMediaControllerBinding>inflateInternal(inflater, R.layout.fragment_media_controller, null, false, component);
  }

  @NonNull
  public static FragmentMediaControllerBinding bind(@NonNull View view) {
    // Wraps an existing view instead of inflating, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaControllerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_media_controller layout, or the cast fails.
    return (FragmentMediaControllerBinding)bind(component, view, R.layout.fragment_media_controller);
  }
}
