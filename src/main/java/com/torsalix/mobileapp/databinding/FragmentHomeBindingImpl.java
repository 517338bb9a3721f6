/*
 * Connects the fragment_home views to FragmentHomeBinding and keeps a HomeViewModel without ever
 * reading it. The static table maps each view id to a slot, and mapBindings walks the inflated
 * tree to fill an array of those slots. The private constructor then casts each slot into a base
 * field. The dirty-flag word starts nonzero so that a first pass is scheduled, but executeBindings
 * writes nothing to any view and only clears the word.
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
 * Binding for fragment_home; it stores the view model but binds no expressions to views.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No include tags are mapped, so mapBindings gets null for the included-layout table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 16 hold the views with ids; slot 0 is the root, giving the 17 slots passed
        // below.
        sViewsWithIds.put(R.id.nestedScrollView, 1);
        sViewsWithIds.put(R.id.highlightLoading, 2);
        sViewsWithIds.put(R.id.highlightBackgroundImage, 3);
        sViewsWithIds.put(R.id.highlightProductCoverImage, 4);
        sViewsWithIds.put(R.id.highlightProductTitle, 5);
        sViewsWithIds.put(R.id.highlightProductAuthor, 6);
        sViewsWithIds.put(R.id.highlightOperationButton, 7);
        sViewsWithIds.put(R.id.recentCarouselTitle, 8);
        sViewsWithIds.put(R.id.recentRecyclerView, 9);
        sViewsWithIds.put(R.id.purchasedCarouselTitle, 10);
        sViewsWithIds.put(R.id.purchasedRecyclerView, 11);
        sViewsWithIds.put(R.id.myListCarouselTitle, 12);
        sViewsWithIds.put(R.id.myListRecyclerView, 13);
        sViewsWithIds.put(R.id.othersCarouselRecyclerView, 14);
        sViewsWithIds.put(R.id.moreProductsLoading, 15);
        sViewsWithIds.put(R.id.blogLink, 16);
    }

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order follows the id table, while argument order follows the base constructor. For
        // example, blogLink sits in slot 16 but is the first argument, and the root
        // SwipeRefreshLayout in slot 0 becomes swipeContainer, the last argument. The 0 means no
        // LiveData or observable field is watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (io.supercharge.shimmerlayout.ShimmerLayout) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (at.grabner.circleprogress.CircleProgressView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        // Clears the tag the layout left on the root, then setRootTag stores this binding on the
        // root view so it can be found from that view later.
        this.swipeContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value would do, since executeBindings tests no bits. It only makes
                // hasPendingBindings report true until the pass runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag word under the same lock that invalidateAll and executeBindings use to
        // write it.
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
            setViewModel((com.torsalix.mobileapp.ui.home.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.home.HomeViewModel ViewModel) {
        // Only the field is set: no view reads from the view model, so nothing is rebound.
        this.mViewModel = ViewModel;
    }

    /**
     * With a local field count of 0, no field is observed, so this always returns false and never
     * asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing to bind: the pass only resets the flags, after which hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Java runs this initializer after the super constructor and before the rest of the
     * constructor body, so invalidateAll then replaces -1 with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
