/*
 * Implements the profile binding for a layout with no expressions. It locates the ScrollView root
 * and six views with ids, passes them to the base class, and then only tracks whether a pass is
 * pending. The constructor calls invalidateAll, which sets dirty bit 0x2 and schedules
 * executeBindings, and that pass just clears the bits. With zero observed fields, onFieldChange
 * always returns false.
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
 * Binding for the profile screen; it stores the view model but binds no expressions to views.
 */
public class FragmentProfileBindingImpl extends FragmentProfileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the bindings indices read in the constructor; for example,
        // referralBoardImage is slot 1 and logoutButton is slot 6.
        sViewsWithIds.put(R.id.referralBoardImage, 1);
        sViewsWithIds.put(R.id.profileSettingsButton, 2);
        sViewsWithIds.put(R.id.faqButton, 3);
        sViewsWithIds.put(R.id.useTermsButton, 4);
        sViewsWithIds.put(R.id.privacyButton, 5);
        sViewsWithIds.put(R.id.logoutButton, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;


    public FragmentProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root in slot 0 and one per view listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing in the layout observes the view model.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            );
        // Slot 0 holds the layout root; the cast fails if fragment_profile's root is not a
        // ScrollView.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view before the first pass is scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a pass is pending; after construction 0x2 is the only
                // bit ever set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True after construction or invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.torsalix.mobileapp.ui.profile.ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.profile.ProfileViewModel ViewModel) {
        // Only the field is set: no view reads from the view model, so nothing is rebound.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to views; clearing the flags is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Field initialisers run before the constructor body, so this all-ones value is set first and
     * then replaced by 0x2 in invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
