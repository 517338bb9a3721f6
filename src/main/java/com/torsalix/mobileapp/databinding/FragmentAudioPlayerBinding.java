/*
 * Provides the typed handle for the fragment_audio_player layout: sixteen final view references
 * and a @Bindable AudioPlayerViewModel slot. The views are text labels, transport buttons, a cover
 * ImageView and a MediaSeekBar. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_audio_player, and
 * uses the default binding component when none is given. The concrete subclass casts the mapped
 * views to these types and passes them to the protected constructor, so every field is assigned
 * exactly once. The view model is reached only through setViewModel and getViewModel.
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

import com.google.android.material.button.MaterialButton;
import com.torsalix.mobileapp.R;
import com.torsalix.mobileapp.ui.player.AudioPlayerViewModel;
import com.torsalix.mobileapp.util.MediaSeekBar;

/**
 * Base type for the audio player screen binding; one public field per view with an id, plus the
 * bound view model.
 */
public abstract class FragmentAudioPlayerBinding extends ViewDataBinding {
  @NonNull
  public final TextView authorName;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView chapterDuration;

  @NonNull
  public final TextView chapterName;

  @NonNull
  public final MaterialButton chaptersIcon;

  @NonNull
  public final TextView chaptersText;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final MaterialButton next30SecButton;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton playButton;

  @NonNull
  public final MaterialButton previous30SecButton;

  @NonNull
  public final MaterialButton previousButton;

  @NonNull
  public final ImageView productCoverImage;

  /**
   * Declared as the app's MediaSeekBar type, so the layout must use that class at this id or the
   * subclass's cast fails.
   */
  @NonNull
  public final MediaSeekBar seekbarAudioPlayer;

  @NonNull
  public final MaterialButton speedIcon;

  @NonNull
  public final TextView speedText;

  /**
   * The subclass's setViewModel only assigns this field; no view in this binding reads from it.
   */
  @Bindable
  protected AudioPlayerViewModel mViewModel;

  /**
   * The view parameters arrive in the same alphabetical order as the fields; the subclass maps its
   * binding slots onto this order.
   */
  protected FragmentAudioPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView authorName, MaterialButton backButton, TextView chapterDuration, TextView chapterName,
      MaterialButton chaptersIcon, TextView chaptersText, TextView currentTime,
      MaterialButton next30SecButton, MaterialButton nextButton, MaterialButton playButton,
      MaterialButton previous30SecButton, MaterialButton previousButton,
      ImageView productCoverImage, MediaSeekBar seekbarAudioPlayer, MaterialButton speedIcon,
      TextView speedText) {
    // The subclass passes a local field count of 0, so nothing observable is tracked for this
    // layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.authorName = authorName;
    this.backButton = backButton;
    this.chapterDuration = chapterDuration;
    this.chapterName = chapterName;
    this.chaptersIcon = chaptersIcon;
    this.chaptersText = chaptersText;
    this.currentTime = currentTime;
    this.next30SecButton = next30SecButton;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.previous30SecButton = previous30SecButton;
    this.previousButton = previousButton;
    this.productCoverImage = productCoverImage;
    this.seekbarAudioPlayer = seekbarAudioPlayer;
    this.speedIcon = speedIcon;
    this.speedText = speedText;
  }

  /**
   * The implementation assigns the field and requests no rebind.
   */
  public abstract void setViewModel(@Nullable AudioPlayerViewModel viewModel);

  @Nullable
  public AudioPlayerViewModel getViewModel() {
    // Returns the value last passed to setViewModel, or null if it has not been called.
    return mViewModel;
  }

  @NonNull
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters; with true, the new tree is
    // added to it.
    return ViewDataBinding.<FragmentAudioPlayerBinding>inflateInternal(inflater, R.layout.fragment_audio_player, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false leave the returned root view detached.
    return ViewDataBinding.<FragmentAudioPlayerBinding>inflateInternal(inflater, R.layout.fragment_audio_player, null, false, component);
  }

  @NonNull
  public static FragmentAudioPlayerBinding bind(@NonNull View view) {
    // Attaches to a view that was already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_audio_player layout, or the cast fails.
    return (FragmentAudioPlayerBinding)bind(component, view, R.layout.fragment_audio_player);
  }
}
