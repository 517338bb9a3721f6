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
 * Two-way binds inputEmailText to viewModel.inputEmail. Bit 0x1 marks a LiveData change, 0x2 a
 * new view model and 0x4 a full rebind.
 */
public class FragmentForgotPasswordBindingImpl extends FragmentForgotPasswordBinding  {

    /**
     * No layouts are included, so mapBindings has no include table to walk.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 holds the view tagged binding_1 in the layout; the ids below follow it.
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.inputEmail, 3);
        sViewsWithIds.put(R.id.forgotPasswordButton, 4);
        sViewsWithIds.put(R.id.serviceTherms, 5);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * Pushes the text typed into inputEmailText back into viewModel.inputEmail. If the view
     * model or its LiveData is null, the edit is dropped.
     */
    private InverseBindingListener inputEmailTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.inputEmail.getValue()
            //         is viewModel.inputEmail.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEmailText);
            // localize variables for thread safety
            // viewModel.inputEmail
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputEmail = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.torsalix.mobileapp.ui.auth.AuthViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                // read viewModel.inputEmail
                viewModelInputEmail = viewModel.getInputEmail();

                viewModelJavaLangObjectNull = (viewModelInputEmail) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.inputEmail.setValue(((java.lang.String) callbackArg_0))
                    viewModelInputEmail.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;


    public FragmentForgotPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root in slot 0 and one per view listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 1 is the single observed field, the inputEmail LiveData in slot 0.
     * Each slot is cast to the type of the matching base parameter, so changing a view's type in
     * the layout fails here with a ClassCastException.
     */
    private FragmentForgotPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        // The binding tag is needed only while mapBindings locates the view, and clearing it frees
        // the tag for other uses.
        this.inputEmailText.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, which sets the text and installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the LiveData field, 0x2 the view model, 0x4 a full rebind, which
                // also installs the text watcher.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock as the writers, so bits set on another thread are seen.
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
        // Any other variable id returns false and leaves the binding unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((com.torsalix.mobileapp.ui.auth.AuthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.auth.AuthViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // A new view model re-reads and re-registers the LiveData fields.
            mDirtyFlags |= 0x2L;
        }
        // Listeners are told of the new model first; the views change only on the next binding
        // pass.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInputEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelInputEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelInputEmail, int fieldId) {
        // LiveData reports every change as BR._all. Returning true tells the base class to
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
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelInputEmailGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputEmail = null;
        com.torsalix.mobileapp.ui.auth.AuthViewModel viewModel = mViewModel;

        // Every bit leads to the same reads, so any pending change re-reads the whole chain from
        // viewModel down.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {

                    // With a null view model, slot 0 is unregistered and null is passed to
                    // setText.
                    if (viewModel != null) {
                        // read viewModel.inputEmail
                        viewModelInputEmail = viewModel.getInputEmail();
                    }
                    // Slot 0 must match case 0 in onFieldChange.
                    updateLiveDataRegistration(0, viewModelInputEmail);


                    if (viewModelInputEmail != null) {
                        // read viewModel.inputEmail.getValue()
                        viewModelInputEmailGetValue = viewModelInputEmail.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // setText skips a value equal to the current text, which stops the write-back loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEmailText, viewModelInputEmailGetValue);
        }
        // The watchers are installed only on a full rebind, so later passes never add a second
        // listener.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEmailText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputEmailTextandroidTextAttrChanged);
        }
    }
}
