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
 * Two-way binds the three text fields to viewModel.inputEmail, inputPassword and
 * inputPasswordConfirm. Bits 0x1, 0x2 and 0x4 mark a LiveData change, 0x8 a new view model and
 * 0x10 a full rebind.
 */
public class FragmentRegisterBindingImpl extends FragmentRegisterBinding  {

    /**
     * No included layouts, so only sViewsWithIds and the binding_N tags place views in slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 hold the views tagged binding_N in the layout; the ids below follow
        // them.
        sViewsWithIds.put(R.id.backButton, 4);
        sViewsWithIds.put(R.id.inputEmail, 5);
        sViewsWithIds.put(R.id.inputPassword, 6);
        sViewsWithIds.put(R.id.inputConfirmPassword, 7);
        sViewsWithIds.put(R.id.signUpButton, 8);
        sViewsWithIds.put(R.id.doLoginText, 9);
        sViewsWithIds.put(R.id.serviceTherms, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * Pushes the text typed into inputEmailText back into viewModel.inputEmail. If the view
     * model or its LiveData is null, the edit is dropped.
     */
    private InverseBindingListener inputEmailTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs from the text watcher installed on a full rebind, once per text change.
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
                // setValue must run on the main thread, which a text watcher does. It notifies
                // this binding's own observer, which rebinds the same text, and setText then skips
                // it.
                if (viewModelJavaLangObjectNull) {
                    // viewModel.inputEmail.setValue(((java.lang.String) callbackArg_0))
                    viewModelInputEmail.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Pushes the text typed into inputPasswordText back into viewModel.inputPassword. If the
     * view model or its LiveData is null, the edit is dropped.
     */
    private InverseBindingListener inputPasswordTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.inputPassword.getValue()
            //         is viewModel.inputPassword.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputPasswordText);
            // localize variables for thread safety
            // viewModel.inputPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputPassword = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.torsalix.mobileapp.ui.auth.AuthViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                // read viewModel.inputPassword
                viewModelInputPassword = viewModel.getInputPassword();

                viewModelJavaLangObjectNull = (viewModelInputPassword) != (null);
                // Same write-back as for e-mail. An edit made while the view model is null is
                // lost, not queued.
                if (viewModelJavaLangObjectNull) {
                    // viewModel.inputPassword.setValue(((java.lang.String) callbackArg_0))
                    viewModelInputPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Pushes the text typed into inputConfirmPasswordText back into
     * viewModel.inputPasswordConfirm. If the view model or its LiveData is null, the edit is
     * dropped.
     */
    private InverseBindingListener inputConfirmPasswordTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.inputPasswordConfirm.getValue()
            //         is viewModel.inputPasswordConfirm.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputConfirmPasswordText);
            // localize variables for thread safety
            // viewModel.inputPasswordConfirm
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputPasswordConfirm = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.torsalix.mobileapp.ui.auth.AuthViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                // read viewModel.inputPasswordConfirm
                viewModelInputPasswordConfirm = viewModel.getInputPasswordConfirm();

                viewModelJavaLangObjectNull = (viewModelInputPasswordConfirm) != (null);
                // Same write-back as for e-mail, into inputPasswordConfirm.
                if (viewModelJavaLangObjectNull) {
                    // viewModel.inputPasswordConfirm.setValue(((java.lang.String) callbackArg_0))
                    viewModelInputPasswordConfirm.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;


    /**
     * Used when fragment_register is inflated or bound through this binding.
     */
    public FragmentRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root in slot 0 and one per view listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3: one observed slot per LiveData, matching cases 0 to 2 in
        // onFieldChange and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            );
        // Clears the tags used to find these views, so each view's tag is free again.
        this.inputEmailText.setTag(null);
        this.inputPasswordText.setTag(null);
        this.inputConfirmPasswordText.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Marks root with this binding, so later lookups on the root return this instance.
        setRootTag(root);
        // Schedules the first full pass. The fields show nothing from the model until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is only read or written under this lock. executeBindings swaps it to 0 under
        // the same lock.
        synchronized(this) {
                // Bits 0x1..0x4 are the LiveData fields, 0x8 the view model, 0x10 a full
                // rebind, which also installs the text watchers.
                mDirtyFlags = 0x10L;
        }
        // Posts the rebind instead of running it now. executePendingBindings forces it.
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
        // Only viewModel is a variable here. Any other id returns false.
        if (BR.viewModel == variableId) {
            // A variable that is not an AuthViewModel throws ClassCastException.
            setViewModel((com.torsalix.mobileapp.ui.auth.AuthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.auth.AuthViewModel ViewModel) {
        // The field is written before the flag, so the pass that sees 0x8 reads the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // A new view model re-reads and re-registers the LiveData fields.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that viewModel changed. The @Bindable field gives the BR
        // id.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Returning true requests a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInputEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelInputPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelInputPasswordConfirm((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelInputEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelInputEmail, int fieldId) {
        // LiveData changes arrive with BR._all only, so any other id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInputPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelInputPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInputPasswordConfirm(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelInputPasswordConfirm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Take and clear the flags together. A change flagged during this pass stays set and
        // causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelInputEmailGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputEmail = null;
        java.lang.String viewModelInputPasswordGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputPassword = null;
        java.lang.String viewModelInputPasswordConfirmGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelInputPasswordConfirm = null;
        // The model is read once and used for the whole pass.
        com.torsalix.mobileapp.ui.auth.AuthViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x10 full rebind, 0x8 new model or 0x1 email change. A password-only change
            // (0x2) skips this block.
            if ((dirtyFlags & 0x19L) != 0) {

                    // With no model, null is registered below, which drops the observer on the old
                    // LiveData.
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

            // 0x1a is 0x10, 0x8 or 0x2 password change.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.inputPassword
                        viewModelInputPassword = viewModel.getInputPassword();
                    }
                    // Slot 1 must match case 1 in onFieldChange.
                    updateLiveDataRegistration(1, viewModelInputPassword);


                    if (viewModelInputPassword != null) {
                        // read viewModel.inputPassword.getValue()
                        viewModelInputPasswordGetValue = viewModelInputPassword.getValue();
                    }
            }

            // 0x1c is 0x10, 0x8 or 0x4 confirm change.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.inputPasswordConfirm
                        viewModelInputPasswordConfirm = viewModel.getInputPasswordConfirm();
                    }
                    // Slot 2 must match case 2 in onFieldChange.
                    updateLiveDataRegistration(2, viewModelInputPasswordConfirm);


                    if (viewModelInputPasswordConfirm != null) {
                        // read viewModel.inputPasswordConfirm.getValue()
                        viewModelInputPasswordConfirmGetValue = viewModelInputPasswordConfirm.getValue();
                    }
            }
        }
        // Same mask as the read above. Without it, the still-null local would blank a field whose
        // value was not re-read.
        if ((dirtyFlags & 0x19L) != 0) {

            // setText skips a value equal to the current text, which stops the write-back loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEmailText, viewModelInputEmailGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // setText skips a value equal to the current text, which stops the write-back loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputPasswordText, viewModelInputPasswordGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // setText skips a value equal to the current text, which stops the write-back loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputConfirmPasswordText, viewModelInputPasswordConfirmGetValue);
        }
        // The watchers are installed only on a full rebind, so later passes never add a second
        // listener.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEmailText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputEmailTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputPasswordText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputPasswordTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputConfirmPasswordText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputConfirmPasswordTextandroidTextAttrChanged);
        }
    }
}
