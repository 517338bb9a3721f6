/*
 * Implements the my-library binding by placing its eight views that have ids and the root scroll
 * view in a nine-slot array and passing them to the abstract base. The only variable is the view
 * model, which can be reached by id through setVariable or directly through setViewModel. Storing
 * it sets no dirty bit and requests no rebind. executeBindings has no expressions to run, so it
 * only clears the flag word.
 */
package com.torsalix.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torsalix.mobileapp.BR;
import com.torsalix.mobileapp.R;

public class FragmentMyLibraryBindingImpl extends FragmentMyLibraryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indexes 1 to 8 are slots in the mapBindings array; index 0 is the root, which is read
        // separately into mboundView0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragmentTitle, 1);
        sViewsWithIds.put(R.id.downloadSwitch, 2);
        sViewsWithIds.put(R.id.downloadsLabel, 3);
        sViewsWithIds.put(R.id.viewpagertab, 4);
        sViewsWithIds.put(R.id.myLibraryViewPager, 5);
        sViewsWithIds.put(R.id.imageNoProduct, 6);
        sViewsWithIds.put(R.id.textNoProduct1, 7);
        sViewsWithIds.put(R.id.textNoProduct2, 8);
    }
    /**
     * The root NestedScrollView, which the base class has no field for.
     */
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentMyLibraryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentMyLibraryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from the parameter order, so each cast must use the index listed in
        // sViewsWithIds, not the argument position; for example, downloadSwitch comes first but
        // reads slot 2.
        super(bindingComponent, root, 0
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full invalidate sets bit 0x2 here, and any nonzero value makes
                // hasPendingBindings report true.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only the view model is a variable here; any other id is refused with false so the caller knows
        // it was not taken.
        if (BR.viewModel == variableId) {
            setViewModel((com.torsalix.mobileapp.ui.mylibrary.MyLibraryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.mylibrary.MyLibraryViewModel ViewModel) {
        // Only the field changes: this call neither marks anything dirty nor requests a rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock keeps this write from interleaving with invalidateAll or
            // hasPendingBindings on another thread.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits are set first, and the constructor's invalidateAll then replaces this value with
     * 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
