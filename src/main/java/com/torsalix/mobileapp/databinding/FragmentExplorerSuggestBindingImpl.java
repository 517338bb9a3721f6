package com.torsalix.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torsalix.mobileapp.BR;
import com.torsalix.mobileapp.R;

/**
 * Binding for fragment_explorer_suggest; it stores the view model but binds no expressions to views.
 */
public class FragmentExplorerSuggestBindingImpl extends FragmentExplorerSuggestBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No layout is included, so this stays null.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 2 hold the views with ids; slot 0 is the root, giving the 3 slots passed
        // below.
        sViewsWithIds.put(R.id.thematicListsRecyclerView, 1);
        sViewsWithIds.put(R.id.categoriesListsRecyclerView, 2);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentExplorerSuggestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentExplorerSuggestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor order: categoriesListsRecyclerView is slot 2 and
        // thematicListsRecyclerView is slot 1.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // The root has no id, so it is kept here rather than as a public field.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass so that mDirtyFlags drops from all bits set to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind; bit 0x1 is left for the view model.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true until executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model is a variable here; any other id is refused with false.
        if (BR.viewModel == variableId) {
            setViewModel((com.torsalix.mobileapp.ui.explorer.suggest.ExplorerSuggestViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.explorer.suggest.ExplorerSuggestViewModel ViewModel) {
        // Only the field is set: no view reads from the view model, so nothing is rebound.
        this.mViewModel = ViewModel;
    }

    /**
     * No field was registered, so no change is ever reported.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions, so a pass only clears the flags.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set so the binding counts as pending until first invalidated.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
