/*
 * Maps the sixteen views with ids in fragment_audio_player into a seventeen-slot array and passes
 * them to the base class in its parameter order. The view model is stored but never read, so
 * executeBindings only clears the dirty flags. The constructor ends with invalidateAll, which sets
 * bit 0x2 and schedules a rebind. hasPendingBindings reports true until that pass runs.
 * setVariable accepts only BR.viewModel and returns false for any other id.
 */
package com.torsalix.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torsalix.mobileapp.BR;
import com.torsalix.mobileapp.R;

/**
 * Binding for the audio player screen; it stores the view model but binds no expressions to views.
 */
public class FragmentAudioPlayerBindingImpl extends FragmentAudioPlayerBinding  {

    /**
     * Null because the layout merges no included layouts into this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 16 hold the views with ids; slot 0 is the ConstraintLayout root, giving the
        // seventeen slots passed below.
        sViewsWithIds.put(R.id.backButton, 1);
        sViewsWithIds.put(R.id.productCoverImage, 2);
        sViewsWithIds.put(R.id.chapterName, 3);
        sViewsWithIds.put(R.id.authorName, 4);
        sViewsWithIds.put(R.id.seekbarAudioPlayer, 5);
        sViewsWithIds.put(R.id.currentTime, 6);
        sViewsWithIds.put(R.id.chapterDuration, 7);
        sViewsWithIds.put(R.id.previousButton, 8);
        sViewsWithIds.put(R.id.previous30SecButton, 9);
        sViewsWithIds.put(R.id.playButton, 10);
        sViewsWithIds.put(R.id.next30SecButton, 11);
        sViewsWithIds.put(R.id.nextButton, 12);
        sViewsWithIds.put(R.id.chaptersIcon, 13);
        sViewsWithIds.put(R.id.chaptersText, 14);
        sViewsWithIds.put(R.id.speedIcon, 15);
        sViewsWithIds.put(R.id.speedText, 16);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentAudioPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root tree and puts each view with an id into the slot that
        // sViewsWithIds gives it; slot 0 is the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentAudioPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed, so onFieldChange is never called with a slot
        // to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (com.torsalix.mobileapp.util.MediaSeekBar) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.TextView) bindings[16]
            );
        // The root is kept in slot 0 as a ConstraintLayout; any other root type fails this cast.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view, so later lookups from that view return
        // this instance.
        setRootTag(root);
        // Sets bit 0x2 and requests a rebind, replacing the all-ones starting value of
        // mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only flag this class ever sets.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is still pending, including the all-ones starting
            // value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // For example, setVariable(BR.viewModel, model) stores model and returns true; an object
        // that is not an AudioPlayerViewModel throws ClassCastException at this cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.torsalix.mobileapp.ui.player.AudioPlayerViewModel) variable);
        }
        else {
            // Unknown variable ids are ignored, and the caller is told so through the false
            // result.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.player.AudioPlayerViewModel ViewModel) {
        // Only the field is set; no view reads from the view model, so no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply, so a rebind only resets the flags, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    /**
     * The initializer runs before the constructor body, and invalidateAll then overwrites it with
     * 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
