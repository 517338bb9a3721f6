/*
 * Binds fragment_product_list to a ProductListViewModel and keeps the search edit text and the
 * model's inputQueryValue LiveData in step both ways. The constructor maps the views, passes them
 * up and invalidates everything, so the first pass writes the current query and installs a text
 * watcher. After that, setViewModel and LiveData changes reported through onFieldChange set bits
 * in mDirtyFlags. executeBindings takes those bits, re-reads the LiveData and rewrites the text,
 * while the inverse listener copies typed text back into the LiveData.
 */
package com.torsalix.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.torsalix.mobileapp.BR;
import com.torsalix.mobileapp.R;

/**
 * Bit 0x1 stands for the observed inputQueryValue LiveData, 0x2 for the view model and 0x4 for a
 * full invalidation; the mask 0x7 covers all three.
 */
public class FragmentProductListBindingImpl extends FragmentProductListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with ids but no expressions take slots 2 to 11. Slot 0 is the root and slot 1 is
        // the query edit text, which this map leaves out and whose tag the constructor clears.
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.filterButton, 3);
        sViewsWithIds.put(R.id.thematicListTitle, 4);
        sViewsWithIds.put(R.id.thematicListDescription, 5);
        sViewsWithIds.put(R.id.inputQuery, 6);
        sViewsWithIds.put(R.id.cancelSearchButton, 7);
        sViewsWithIds.put(R.id.productListRecyclerView, 8);
        sViewsWithIds.put(R.id.imageNoProduct, 9);
        sViewsWithIds.put(R.id.textNoProduct1, 10);
        sViewsWithIds.put(R.id.textNoProduct2, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Inverse side of the two-way text binding: it runs when the edit text content changes and
     * writes the current text into viewModel.inputQueryValue, doing nothing when the view model or
     * that LiveData is null.
     */
    private InverseBindingListener inputQueryTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.inputQueryValue.getValue()
            //         is viewModel.inputQueryValue.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputQueryText);
            // localize variables for thread safety
            // viewModel.inputQueryValue
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputQueryValue = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.torsalix.mobileapp.ui.product.list.ProductListViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                // read viewModel.inputQueryValue
                viewModelInputQueryValue = viewModel.getInputQueryValue();

                viewModelJavaLangObjectNull = (viewModelInputQueryValue) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.inputQueryValue.setValue(((java.lang.String) callbackArg_0))
                    viewModelInputQueryValue.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;


    public FragmentProductListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: the root, the query edit text and the ten views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentProductListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, reserved for the inputQueryValue LiveData observed in
        // executeBindings.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.inputQueryText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, then marks everything dirty so the first scheduled
        // pass sets the text and installs the watcher.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; since 0x4 lies inside 0x7, the next pass both rebinds
                // the text and reinstalls the text watcher.
                mDirtyFlags = 0x4L;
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
        // Only viewModel is a variable of this layout; any other id returns false and changes
        // nothing.
        if (BR.viewModel == variableId) {
            setViewModel((com.torsalix.mobileapp.ui.product.list.ProductListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.product.list.ProductListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // ORing keeps bits already pending, so a LiveData change and a new model are handled
            // in one pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInputQueryValue((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelInputQueryValue(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelInputQueryValue, int fieldId) {
        // A LiveData reports its change with fieldId BR._all; returning true makes the base class
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a change arriving mid-pass sets
            // new bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelInputQueryValueGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputQueryValue = null;
        com.torsalix.mobileapp.ui.product.list.ProductListViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.inputQueryValue
                        viewModelInputQueryValue = viewModel.getInputQueryValue();
                    }
                    // Re-registers slot 0 on each such pass, so a replaced view model moves the
                    // observer to its LiveData; a null view model leaves nothing observed.
                    updateLiveDataRegistration(0, viewModelInputQueryValue);


                    // With no view model or LiveData, the edit text is set from null.
                    if (viewModelInputQueryValue != null) {
                        // read viewModel.inputQueryValue.getValue()
                        viewModelInputQueryValueGetValue = viewModelInputQueryValue.getValue();
                    }
        }
        // Example: after setViewModel alone the flags are 0x2. 0x2 & 0x7 is nonzero, so the text
        // is rewritten, but 0x2 & 0x4 is zero, so the watcher is left as installed.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputQueryText, viewModelInputQueryValueGetValue);
        }
        // Only a full invalidation, as at construction or on invalidateAll, installs the listener
        // that feeds typed text back to the view model.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputQueryText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputQueryTextandroidTextAttrChanged);
        }
    }
}
