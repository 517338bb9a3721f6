/*
 * Shows a vertical list of products loaded by ProductListViewModel and lets the user narrow it by
 * a title search or by format type. onResume reads the arguments and asks the view model for
 * carousel or thematic lists. The observer on originalProductList updates the result description
 * and draws the list. setFilter builds productList from originalProductList, and the search, clear
 * and cancel handlers then read productList. Every redraw goes through createProductList, and the
 * coroutine scope runs on the main thread under a job that lives from onCreateView to onDestroy.
 */
package com.torsalix.mobileapp.ui.product.list

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.VerticalCarouselAdapter
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.databinding.FragmentProductListBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.product.filter.FilterBottomSheetDialogFragment
import com.torsalix.mobileapp.ui.product.filter.FilterData
import io.realm.RealmList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ProductListFragment: Fragment(), CoroutineScope, FilterData {

    /**
     * These fields record the flags from the last setFilter call and start as "all formats".
     */
    private var filterAll: Boolean = true
    private var filterAudioBook: Boolean = false
    private var filterEBook: Boolean = false
    private var filterSummary: Boolean = false
    private var filterArticle: Boolean = false
    private var filterCourse: Boolean = false
    private var filterText: String = ""

    private lateinit var binding: FragmentProductListBinding
    private lateinit var parentActivity: MainActivity
    private lateinit var viewModel: ProductListViewModel
    private lateinit var job: Job
    /**
     * Comes from the "origin" argument, or is empty if that argument is absent, and is passed to
     * every adapter createProductList builds.
     */
    private var origin = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Initialise job
        job = Job()

        // Passing this fragment as owner scopes the view model to the fragment, so it outlives
        // view re-creation.
        viewModel = ViewModelProvider(this).get(ProductListViewModel::class.java)
        binding = FragmentProductListBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Data-binding expressions that read LiveData only update while a lifecycle owner is set.
        binding.lifecycleOwner = this
        parentActivity = requireActivity() as MainActivity

        initializeListeners()

        // requireArguments throws IllegalStateException when the fragment has no arguments bundle,
        // so callers must always supply one.
        origin = requireArguments().getString("origin", "")

        return binding.root
    }

    private fun initializeListeners() {
        // Observers are tied to this view's lifecycle, so they go with the view.
        viewModel.originalProductList.observe(viewLifecycleOwner, {
            // Only the exact type "explorer_category_list_product" picks the category wording, and
            // any other value, null included, picks the list wording. For example, 12 products in
            // a category give the category string with a count of 12.
            val explorerListType = requireArguments().getString("explorer_list_type")
            binding.thematicListDescription.text = getString(R.string.result_list_products, if (explorerListType == "explorer_category_list_product") getString(R.string.category) else getString(R.string.list), it.size)

            createProductList(it)
        })

        viewModel.listTitle.observe(viewLifecycleOwner, {
            if (!it.isNullOrBlank()) binding.thematicListTitle.text = it
        })

        // Only Enter is consumed; other keys reach the field.
        binding.inputQueryText.setOnKeyListener { _, keyCode, keyEvent ->
            if ((keyEvent.action == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // A blank query does nothing, though Enter is still consumed. The search runs over
                // productList, so it stacks on any format filter. It is a case-insensitive
                // substring match, so "sleep" matches "Better Sleep".
                if (!viewModel.inputQueryValue.value.isNullOrBlank()) {
                    // Create filtered RealmList
                    val filteredRealmList = RealmList<SimpleProductFormat>()
                    viewModel.productList.value?.forEach { product ->
                        if (product.title.contains(viewModel.inputQueryValue.value!!, true)){
                            filteredRealmList.add(product)
                        }
                    }

                    // The result is drawn but not stored in productList, so each new search starts
                    // again from the same base list.
                    createProductList(filteredRealmList)
                    parentActivity.hideKeyBoard()
                }
            }

            // Returning true for both the down and up Enter events keeps the field from acting on
            // Enter itself.
            keyCode == KeyEvent.KEYCODE_ENTER
        }

        // Gaining focus swaps in the focused background and shows the cancel button. Losing focus
        // reverses both.
        binding.inputQueryText.setOnFocusChangeListener { _, hasFocus ->
            binding.inputQuery.background = getBackgroundInput(hasFocus)
            showCancelSearchButton(hasFocus)
        }

        // Clearing the text brings back productList, including any format filter, and not the
        // unfiltered original.
        binding.inputQuery.setEndIconOnClickListener {
            binding.inputQueryText.setText("")
            // Before any list is loaded there is nothing to restore.
            viewModel.productList.value?.let {
                mustShowEmptyState(it)
                createProductList(it)
            }
        }

        // This undoes the search UI state directly, then restores productList and its empty state
        // before hiding the keyboard.
        binding.cancelSearchButton.setOnClickListener {
            showCancelSearchButton(false)
            binding.inputQuery.background = getBackgroundInput(false)
            binding.inputQueryText.clearFocus()
            viewModel.productList.value?.let {
                mustShowEmptyState(it)
                createProductList(it)
            }
            parentActivity.hideKeyboardFrom(parentActivity, requireView())
        }

        binding.backButton.setOnClickListener {
            parentActivity.onBackPressed()
        }

        binding.filterButton.setOnClickListener {
            showFilterBottomSheet()
        }
    }

    private fun showFilterBottomSheet() {
        val bottomSheet = FilterBottomSheetDialogFragment()
        bottomSheet.show(childFragmentManager, bottomSheet.tag)
    }

    /**
     * Each call builds a fresh adapter and layout manager for the given list, so no old adapter
     * state carries over.
     */
    private fun createProductList(productList: RealmList<SimpleProductFormat>) {
        binding.productListRecyclerView.adapter = VerticalCarouselAdapter(origin, parentActivity, productList, false)
        binding.productListRecyclerView.layoutManager = LinearLayoutManager(binding.productListRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        binding.productListRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * INVISIBLE hides the views but keeps their layout space, so the screen does not shift between
     * the empty and filled states.
     */
    private fun mustShowEmptyState(list: RealmList<SimpleProductFormat>) {
        binding.imageNoProduct.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        binding.textNoProduct1.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        binding.textNoProduct2.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        binding.productListRecyclerView.visibility = if (list.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()

        binding.inputQuery.clearFocus()
        binding.inputQueryText.clearFocus()
        // We request focus to get rid of the focused editText
        binding.thematicListTitle.requestFocus()

        // The "explorer_list_type" argument picks the fetch. Only "explorer_carousel_list_product"
        // loads carousel lists, and every other value loads thematic lists. getLong returns 0 when
        // "productId" is missing.
        if ("explorer_carousel_list_product" == requireArguments().getString("explorer_list_type")) {
            viewModel.fetchCarouselLists(requireArguments().getLong("productId"))
        } else{
            viewModel.fetchThematicLists(requireArguments().getLong("productId"))
        }

        // We reset the list before doing any operation
        createProductList(RealmList())
    }

    private fun showCancelSearchButton(hasFocus: Boolean) {
        // GONE takes the button out of the layout, so the input can use its width when unfocused.
        binding.cancelSearchButton.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }

    private fun getBackgroundInput(hasFocus: Boolean): Drawable? {
        return parentActivity.getDrawable(if (hasFocus) R.drawable.input_background_focus else R.drawable.input_background_normal)
    }

    /**
     * Cancelling the job cancels every coroutine launched in this fragment's scope.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Cancel job on destroy
        job.cancel()
    }

    companion object {
        /**
         * The fragment this returns has no arguments, and onCreateView and onResume require them,
         * so they must be set before it is shown.
         */
        fun newInstance(): ProductListFragment {
            return ProductListFragment()
        }
    }

    /**
     * The flags build a union of formats in a fixed order: audiobook, ebook, summary, article,
     * course. With audioBook and course set and an original list [ebook A, course B, audiobook C],
     * the result is [C, B]. If no flag is set, the list is empty and the empty state shows. The
     * query parameter is not used.
     */
    override fun setFilter(
        all: Boolean?,
        audioBook: Boolean?,
        eBook: Boolean?,
        summary: Boolean?,
        article: Boolean?,
        course: Boolean?,
        query: String
    ) {
        val originalData = viewModel.originalProductList.value
        val filteredList = RealmList<SimpleProductFormat>()
        val displayedList: RealmList<SimpleProductFormat>

        // The !! operator throws NullPointerException if any flag arrives null.
        filterAll = all!!
        filterAudioBook = audioBook!!
        filterEBook = eBook!!
        filterSummary = summary!!
        filterArticle = article!!
        filterCourse = course!!

        // When "all" is set the other flags are ignored and the unfiltered original list is shown
        // as is (an empty one before it has loaded).
        if (all) {
            // This falls back to an empty list before the original list has loaded.
            displayedList = originalData ?: RealmList()
        } else {
            if (audioBook && originalData != null) {
                originalData.filter { it.formatType == "audiobook" }
                    .forEach {
                        filteredList.add(it)
                    }
            }

            if (eBook && originalData != null) {
                originalData.filter { it.formatType == "ebook" }
                    .forEach {
                        filteredList.add(it)
                    }
            }

            if (summary && originalData != null) {
                originalData.filter { it.formatType == "summary" }
                    .forEach {
                        filteredList.add(it)
                    }
            }

            if (article && originalData != null) {
                originalData.filter { it.formatType == "article" }
                    .forEach {
                        filteredList.add(it)
                    }
            }

            if (course && originalData != null) {
                originalData.filter { it.formatType == "course" }
                    .forEach {
                        filteredList.add(it)
                    }
            }

            displayedList = filteredList
        }

        // postValue updates productList later on the main thread, while the redraw below happens
        // at once.
        viewModel.productList.postValue(displayedList)
        createProductList(displayedList)
        mustShowEmptyState(displayedList)
    }

    /**
     * Coroutines launched here run on the main dispatcher and stop when the job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
