/*
 * Keeps the product screen's text and icon views in step with a product view model that holds nine
 * values, each in a LiveData. Setting the view model, or any of those LiveData changing, sets a
 * bit in mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits,
 * re-reads and re-registers only the LiveData whose bits are set, and writes their current values
 * to the matching views. Every view comes from the bindings array that mapBindings fills, and is
 * handed to the superclass constructor. After the field initializer, each read and write of
 * mDirtyFlags takes the instance lock.
 */
package com.torsalix.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torsalix.mobileapp.BR;
import com.torsalix.mobileapp.R;

public class FragmentProductBindingImpl extends FragmentProductBinding {

    /**
     * This layout includes no other layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slots in the bindings array for views that are held but never bound,
     * which are slots 10 to 28. Slot 0 is the root and slots 1 to 9 are the nine bound views; none
     * of them are listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.spinner, 10);
        sViewsWithIds.put(R.id.audiobleActivityParentConstraintLayout, 11);
        sViewsWithIds.put(R.id.backgroundProductHighlight, 12);
        sViewsWithIds.put(R.id.productCoverCard, 13);
        sViewsWithIds.put(R.id.productCoverImage, 14);
        sViewsWithIds.put(R.id.backButton, 15);
        sViewsWithIds.put(R.id.downloadProgressBar, 16);
        sViewsWithIds.put(R.id.textAddOrRemoveProductFromList, 17);
        sViewsWithIds.put(R.id.view, 18);
        sViewsWithIds.put(R.id.chapterText, 19);
        sViewsWithIds.put(R.id.bannerFrameLayout, 20);
        sViewsWithIds.put(R.id.chaptersRecyclerView, 21);
        sViewsWithIds.put(R.id.chapterSeparator, 22);
        sViewsWithIds.put(R.id.view2, 23);
        sViewsWithIds.put(R.id.productType, 24);
        sViewsWithIds.put(R.id.textView6, 25);
        sViewsWithIds.put(R.id.textView8, 26);
        sViewsWithIds.put(R.id.textView3, 27);
        sViewsWithIds.put(R.id.seeMoreOrLessButton, 28);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    /**
     * Bits 0x1 to 0x100 stand for LiveData slots 0 to 8, 0x200 for a new view model, and 0x400 for
     * a full rebind. The start value of -1L sets every bit, so a binding counts as pending before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    public FragmentProductBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the array size: the highest slot, 28 for seeMoreOrLessButton, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentProductBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observed LiveData slots, matching cases 0 to 8 in onFieldChange. Each
        // cast must match the view type in the layout at that slot, and the arguments must stay in
        // the superclass constructor's order.
        super(bindingComponent, root, 9
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[20]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[1]
            , (at.grabner.circleprogress.CircleProgressView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[28]
            , (android.widget.FrameLayout) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[23]
            );
        // The root and the nine bound views below are located through their layout tags. Once they
        // are held in fields, those tags are reset to null.
        this.authorName.setTag(null);
        this.chaptersSize.setTag(null);
        this.downloadButton.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.productDescriptionText.setTag(null);
        this.productEditorValue.setTag(null);
        this.productOperation.setTag(null);
        this.productTitle.setTag(null);
        this.productTypeValue.setTag(null);
        this.productYearValue.setTag(null);
        // Ties this binding to the root view so the library can find it from that view later.
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first pass can bind all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Any bits set earlier are still covered, because 0x400
                // is part of every mask in executeBindings.
                mDirtyFlags = 0x400L;
        }
        // Schedules executeBindings instead of running it now, so several changes in a row
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the -1L start value and bits that arrive
            // between passes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel is the only variable this layout accepts.
        if (BR.viewModel == variableId) {
            setViewModel((com.torsalix.mobileapp.ui.product.ProductViewModel) variable);
        }
        else {
            // Returning false tells the caller this layout has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torsalix.mobileapp.ui.product.ProductViewModel ViewModel) {
        // The field is assigned before the bit is set, so the pass the bit triggers reads the new
        // view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x200 is part of all nine read masks, so a new view model causes all nine LiveData
            // to be re-read and re-registered.
            mDirtyFlags |= 0x200L;
        }
        // Lets anything observing this binding's viewModel property see the change.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings, and
        // each case sets bit 1 << slot. For example, slot 8, textChaptersSize, sets 0x100.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDrawableOperationButton((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeViewModelProductTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelProductType((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelProductDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelProductEditor((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelProductYear((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelAuthorName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelDrawableDownloadButton((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 8 :
                return onChangeViewModelTextChaptersSize((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        // A slot with no case sets no bit, so no rebind follows.
        return false;
    }
    private boolean onChangeViewModelDrawableOperationButton(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ViewModelDrawableOperationButton, int fieldId) {
        // BR._all is the field id a LiveData change reports. Any other id is ignored, so no rebind
        // is scheduled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x1 is tested only by mask 0x601, so only the operation icon is
                    // refreshed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * The handlers below follow the same rule as slot 0, each with its own bit: title 0x2, type
     * 0x4, description 0x8, editor 0x10, year 0x20, author 0x40, download icon 0x80, chapter count
     * 0x100.
     */
    private boolean onChangeViewModelProductTitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelProductTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProductType(androidx.lifecycle.LiveData<java.lang.String> ViewModelProductType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProductDescription(androidx.lifecycle.LiveData<java.lang.String> ViewModelProductDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProductEditor(androidx.lifecycle.LiveData<java.lang.String> ViewModelProductEditor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProductYear(androidx.lifecycle.LiveData<java.lang.String> ViewModelProductYear, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAuthorName(androidx.lifecycle.LiveData<java.lang.String> ViewModelAuthorName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDrawableDownloadButton(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ViewModelDrawableDownloadButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTextChaptersSize(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelTextChaptersSize, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each view is read and written only when its own bit, 0x200 or 0x400 is set. For example,
     * flags of 0x2 match 0x602 but not 0x601, so the title is updated and the operation icon is
     * left alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A change that arrives during this pass
        // sets new bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null. A missing view model, or a LiveData holding no value,
        // therefore writes null to its view.
        androidx.lifecycle.LiveData<java.lang.String> viewModelAuthorName = null;
        java.lang.String viewModelTextChaptersSizeToString = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> viewModelDrawableOperationButton = null;
        android.graphics.drawable.Drawable viewModelDrawableOperationButtonGetValue = null;
        java.lang.String viewModelProductDescriptionValue = null;
        java.lang.String viewModelProductEditorValue = null;
        java.lang.String viewModelProductTypeValue = null;
        java.lang.String viewModelAuthorNameValue = null;
        java.lang.String viewModelProductTitleValue = null;
        java.lang.String viewModelProductYearValue = null;
        android.graphics.drawable.Drawable viewModelDrawableDownloadButtonGetValue = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> viewModelDrawableDownloadButton = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelProductTitle = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelProductDescription = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelTextChaptersSize = null;
        java.lang.Integer viewModelTextChaptersSizeValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelProductEditor = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelProductType = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelProductYear = null;
        // mViewModel is read once, so all nine blocks in this pass use the same object. A
        // setViewModel call during the pass has already set 0x200 for the next one.
        com.torsalix.mobileapp.ui.product.ProductViewModel viewModel = mViewModel;

        // 0x7ff covers all eleven bits, so any pending change enters the read phase.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x601 is 0x400, 0x200 and 0x1 together: a full rebind, a new view model, or a change
            // to slot 0.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.drawableOperationButton
                        viewModelDrawableOperationButton = viewModel.getDrawableOperationButton();
                    }
                    // Moves the slot 0 observer to the LiveData just read; its changes then reach
                    // onFieldChange as case 0. This runs even when the LiveData is null.
                    updateLiveDataRegistration(0, viewModelDrawableOperationButton);


                    // A non-null LiveData can still hold a null value, which passes through to
                    // setIcon unchanged.
                    if (viewModelDrawableOperationButton != null) {
                        // read viewModel.drawableOperationButton.getValue()
                        viewModelDrawableOperationButtonGetValue = viewModelDrawableOperationButton.getValue();
                    }
            }
            if ((dirtyFlags & 0x602L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.productTitle
                        viewModelProductTitle = viewModel.getProductTitle();
                    }
                    updateLiveDataRegistration(1, viewModelProductTitle);


                    if (viewModelProductTitle != null) {
                        // read viewModel.productTitle.value
                        viewModelProductTitleValue = viewModelProductTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.productType
                        viewModelProductType = viewModel.getProductType();
                    }
                    updateLiveDataRegistration(2, viewModelProductType);


                    if (viewModelProductType != null) {
                        // read viewModel.productType.value
                        viewModelProductTypeValue = viewModelProductType.getValue();
                    }
            }
            if ((dirtyFlags & 0x608L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.productDescription
                        viewModelProductDescription = viewModel.getProductDescription();
                    }
                    updateLiveDataRegistration(3, viewModelProductDescription);


                    if (viewModelProductDescription != null) {
                        // read viewModel.productDescription.value
                        viewModelProductDescriptionValue = viewModelProductDescription.getValue();
                    }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.productEditor
                        viewModelProductEditor = viewModel.getProductEditor();
                    }
                    updateLiveDataRegistration(4, viewModelProductEditor);


                    if (viewModelProductEditor != null) {
                        // read viewModel.productEditor.value
                        viewModelProductEditorValue = viewModelProductEditor.getValue();
                    }
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.productYear
                        viewModelProductYear = viewModel.getProductYear();
                    }
                    updateLiveDataRegistration(5, viewModelProductYear);


                    if (viewModelProductYear != null) {
                        // read viewModel.productYear.value
                        viewModelProductYearValue = viewModelProductYear.getValue();
                    }
            }
            if ((dirtyFlags & 0x640L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.authorName
                        viewModelAuthorName = viewModel.getAuthorName();
                    }
                    updateLiveDataRegistration(6, viewModelAuthorName);


                    if (viewModelAuthorName != null) {
                        // read viewModel.authorName.value
                        viewModelAuthorNameValue = viewModelAuthorName.getValue();
                    }
            }
            if ((dirtyFlags & 0x680L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.drawableDownloadButton
                        viewModelDrawableDownloadButton = viewModel.getDrawableDownloadButton();
                    }
                    updateLiveDataRegistration(7, viewModelDrawableDownloadButton);


                    if (viewModelDrawableDownloadButton != null) {
                        // read viewModel.drawableDownloadButton.getValue()
                        viewModelDrawableDownloadButtonGetValue = viewModelDrawableDownloadButton.getValue();
                    }
            }
            // 0x700 is 0x400, 0x200 and 0x100: a full rebind, a new view model, or a change in the
            // chapter count.
            if ((dirtyFlags & 0x700L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textChaptersSize
                        viewModelTextChaptersSize = viewModel.getTextChaptersSize();
                    }
                    updateLiveDataRegistration(8, viewModelTextChaptersSize);


                    if (viewModelTextChaptersSize != null) {
                        // read viewModel.textChaptersSize.value
                        viewModelTextChaptersSizeValue = viewModelTextChaptersSize.getValue();
                    }


                    // A null count leaves the text null rather than producing the string "null".
                    if (viewModelTextChaptersSizeValue != null) {
                        // read viewModel.textChaptersSize.value.toString()
                        viewModelTextChaptersSizeToString = viewModelTextChaptersSizeValue.toString();
                    }
            }
        }
        // Each write uses the same mask as its read block, so a view is set only with a value read
        // in this pass.
        if ((dirtyFlags & 0x640L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.authorName, viewModelAuthorNameValue);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            // The count is shown as its decimal string; for example, 12 becomes "12".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chaptersSize, viewModelTextChaptersSizeToString);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            // The drawable goes at the start side of the download button's text.
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.downloadButton, viewModelDrawableDownloadButtonGetValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.productDescriptionText, viewModelProductDescriptionValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.productEditorValue, viewModelProductEditorValue);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // The drawable becomes the icon of the productOperation button.
            this.productOperation.setIcon(viewModelDrawableOperationButtonGetValue);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.productTitle, viewModelProductTitleValue);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.productTypeValue, viewModelProductTypeValue);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.productYearValue, viewModelProductYearValue);
        }
    }
}
