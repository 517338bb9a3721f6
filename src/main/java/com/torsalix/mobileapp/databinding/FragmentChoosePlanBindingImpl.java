/*
 * Concrete binding for the plan choice screen. The constructor asks mapBindings to walk the
 * inflated tree and fill a 29-slot array from the id-to-slot table built in the static block. It
 * then casts each slot to the view type its base constructor expects. Dirty flags record whether a
 * binding pass is pending: invalidateAll sets them and requestRebind schedules executeBindings.
 * Here executeBindings only clears the flags, because no expression reads the view model.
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
 * Binding for the plan choice screen; it stores the view model but binds no expressions to views:
 * the fragment observes the prices itself.
 */
public class FragmentChoosePlanBindingImpl extends FragmentChoosePlanBinding  {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; the numbers only have to match the
        // indexes read in the private constructor, for example leftButtomEquals is put in slot 7
        // and read back as bindings[7].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.closeChoosePlanButton, 1);
        sViewsWithIds.put(R.id.leftCard, 2);
        sViewsWithIds.put(R.id.topOfLeftCard, 3);
        sViewsWithIds.put(R.id.leftButtomTitle, 4);
        sViewsWithIds.put(R.id.leftButtomPrice, 5);
        sViewsWithIds.put(R.id.leftButtomPeriod, 6);
        sViewsWithIds.put(R.id.leftButtomEquals, 7);
        sViewsWithIds.put(R.id.leftButtomPricePerMonth, 8);
        sViewsWithIds.put(R.id.textAboveMiddleButton, 9);
        sViewsWithIds.put(R.id.middleCard, 10);
        sViewsWithIds.put(R.id.topOfMiddleCard, 11);
        sViewsWithIds.put(R.id.middleButtomTitle, 12);
        sViewsWithIds.put(R.id.middleButtomPrice, 13);
        sViewsWithIds.put(R.id.middleButtomPeriod, 14);
        sViewsWithIds.put(R.id.middleButtomEquals, 15);
        sViewsWithIds.put(R.id.middleButtomPricePerMonth, 16);
        sViewsWithIds.put(R.id.savePercentBelowMiddleButton, 17);
        sViewsWithIds.put(R.id.textAboveRightButton, 18);
        sViewsWithIds.put(R.id.rightCard, 19);
        sViewsWithIds.put(R.id.topOfRightCard, 20);
        sViewsWithIds.put(R.id.rightButtomTitle, 21);
        sViewsWithIds.put(R.id.rightButtomPrice, 22);
        sViewsWithIds.put(R.id.rightButtomPeriod, 23);
        sViewsWithIds.put(R.id.rightButtomEquals, 24);
        sViewsWithIds.put(R.id.rightButtomPricePerMonth, 25);
        sViewsWithIds.put(R.id.savePercentBelowRightButton, 26);
        sViewsWithIds.put(R.id.operationButton, 27);
        sViewsWithIds.put(R.id.textBelowOperationButton, 28);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;


    public FragmentChoosePlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 slots: the root in slot 0 and one per view listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * Argument order follows the base constructor, not slot order: the second argument is
     * bindings[7] because that is where leftButtomEquals was mapped, and the sixth is bindings[4]
     * for leftButtomTitle.
     */
    private FragmentChoosePlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (com.google.android.material.card.MaterialCardView) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[27]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[21]
            , (com.google.android.material.card.MaterialCardView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[28]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[20]
            );
        // Slot 0 holds the root ScrollView; its tag is cleared once mapping is done, and
        // setRootTag then ties the root to this binding so later lookups on the view find it.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first binding pass right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; it replaces, rather than joins, the all-ones start
                // value, and it stays set until executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, so this returns true from construction until
            // executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model id is accepted; a value of another type throws ClassCastException in
        // the cast, and any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.torsalix.mobileapp.ui.chooseplan.ChoosePlanViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.chooseplan.ChoosePlanViewModel ViewModel) {
        // Only the field is set: no view reads from the view model, so nothing is rebound.
        this.mViewModel = ViewModel;
    }

    /**
     * Returns false because no observable field is registered: the base was told there are 0 local
     * fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass; there are no view values to update.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true even before invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
