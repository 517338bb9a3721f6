/*
 * Loads up to 100 product hits from an Algolia index, using the "explorer_list_type" argument as
 * the query, groups them by format type and shows the groups in a vertical RecyclerView, with
 * no-product views when a map is empty. onCreateView builds the binding, listeners and search
 * client, onStart creates the Job, onResume launches the search on the main dispatcher and onStop
 * cancels it. Parsed groups are posted to both originalProductList and productList in the view
 * model. setFilter rebuilds productList from originalProductList, the Enter key matches titles
 * within productList, and clearing or cancelling the search redraws productList.
 */
package com.torsalix.mobileapp.ui.product.groupedlist

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.algolia.search.client.ClientSearch
import com.algolia.search.client.Index
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Query
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.explorer.GroupedListProductAdapter
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.databinding.FragmentProductGroupedListBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.product.filter.FilterBottomSheetDialogFragment
import com.torsalix.mobileapp.ui.product.filter.FilterData
import com.torsalix.mobileapp.util.hasInternetConnection
import io.realm.RealmList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonLiteral
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.long
import kotlin.coroutines.CoroutineContext

/**
 * setFilter is this class's FilterData implementation; the filter sheet it opens is added as a
 * child fragment of this one.
 */
class ProductGroupedListFragment : Fragment(), CoroutineScope, FilterData {

    companion object {
        fun newInstance() = ProductGroupedListFragment()
    }

    private lateinit var viewModel: ProductGroupedListViewModel
    private lateinit var binding: FragmentProductGroupedListBinding
    private lateinit var parentActivity: MainActivity

    private lateinit var client: ClientSearch
    private lateinit var index: Index
    private lateinit var indexName: IndexName
    private lateinit var job: Job

    // Filter
    private var filterAll: Boolean = true
    /**
     * These flags start with only filterAll set, are all overwritten on each setFilter call and,
     * in this class, are read only inside that same call.
     */
    private var filterAudioBook: Boolean = false
    private var filterEBook: Boolean = false
    private var filterSummary: Boolean = false
    private var filterArticle: Boolean = false
    private var filterCourse: Boolean = false

    /**
     * Filled from the "origin" argument and handed unchanged to every GroupedListProductAdapter
     * built here.
     */
    private var origin: String = ""

    /**
     * The getter reads job on every access, so a launch before onStart assigns the lateinit job
     * throws; coroutines run on the main thread and end when job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so originalProductList and productList outlive a view rebuilt
        // by a configuration change.
        viewModel = ViewModelProvider(this).get(ProductGroupedListViewModel::class.java)
        binding = FragmentProductGroupedListBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        // Throws ClassCastException if the host activity is not MainActivity.
        parentActivity = requireActivity() as MainActivity

        initializeListeners()
        // configAlgolia also calls createAlgoliaClient, so client, indexName and index are
        // assigned twice and the second set is kept.
        configAlgolia()
        createAlgoliaClient()

        // requireArguments throws if no bundle was set; a missing key gives "".
        origin = requireArguments().getString("origin", "")

        return binding.root
    }

    private fun initializeListeners() {

        binding.filterButton.setOnClickListener {
            showFilterBottomSheet()
        }

        binding.backButton.setOnClickListener {
            parentActivity.onBackPressed()
        }

        // The cancel button and the focused background are shown only while the query field has
        // focus.
        binding.inputQueryText.setOnFocusChangeListener { _, hasFocus ->
            binding.inputQuery.background = getBackgroundInput(hasFocus)

            showCancelSearchButton(hasFocus)
        }

        binding.inputQuery.setEndIconOnClickListener {
            binding.inputQueryText.setText("")

            // Clearing the text restores the last filtered list, not the original result. Before
            // the first result has loaded there is no list, and the screen stays as it is.
            viewModel.productList.value?.let {
                mustShowEmptyState(it)

                createProductGroupedList(it)
            }
        }

        // Does what the end icon does but also drops focus and the keyboard; the typed text is
        // left in the field.
        binding.cancelSearchButton.setOnClickListener {
            showCancelSearchButton(false)

            binding.inputQuery.background = getBackgroundInput(false)

            binding.inputQueryText.clearFocus()

            parentActivity.hideKeyboardFrom(parentActivity, requireView())

            viewModel.productList.value?.let {
                mustShowEmptyState(it)

                createProductGroupedList(it)
            }
        }

        // Enter is consumed on both key down and key up, but only key up searches, so one press
        // runs one search.
        binding.inputQueryText.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_UP)) {
                // A null or blank query consumes the key and changes nothing.
                if (!viewModel.inputQueryValue.value.isNullOrBlank()) {
                    // Unlike the LinkedHashMap built from the search result, this HashMap does not
                    // keep group insertion order.
                    val searchResult = HashMap<String, List<SimpleProductFormat>>()

                    // Searches the current, possibly filtered, groups; the "" group of unknown
                    // format types is never searched and never appears in the result.
                    val productList = viewModel.productList.value

                    if (productList != null) {
                        if (productList["Ebook"] != null) {
                            val eBookResult = mutableListOf<SimpleProductFormat>()
                            productList["Ebook"]?.forEach { product ->
                                if (product.title.contains(viewModel.inputQueryValue.value!!, true)) {
                                    eBookResult.add(product)
                                }
                            }
                            if (eBookResult.isNotEmpty()) {
                                searchResult["Ebook"] = eBookResult
                            }
                        }
                        if (productList["Audiobook"] != null) {
                            val audioBookResult = mutableListOf<SimpleProductFormat>()
                            productList["Audiobook"]?.forEach { product ->
                                if (product.title.contains(viewModel.inputQueryValue.value!!, true)) {
                                    audioBookResult.add(product)
                                }
                            }
                            if (audioBookResult.isNotEmpty()) {
                                searchResult["Audiobook"] = audioBookResult
                            }
                        }
                        if (productList["Summary"] != null) {
                            val summaryResult = mutableListOf<SimpleProductFormat>()
                            productList["Summary"]?.forEach { product ->
                                if (product.title.contains(viewModel.inputQueryValue.value!!, true)) {
                                    summaryResult.add(product)
                                }
                            }
                            if (summaryResult.isNotEmpty()) {
                                searchResult["Summary"] = summaryResult
                            }
                        }
                        if (productList["Course"] != null) {
                            val courseResult = mutableListOf<SimpleProductFormat>()
                            productList["Course"]?.forEach { product ->
                                if (product.title.contains(viewModel.inputQueryValue.value!!, true)) {
                                    courseResult.add(product)
                                }
                            }
                            if (courseResult.isNotEmpty()) {
                                searchResult["Course"] = courseResult
                            }
                        }
                        if (productList["Article"] != null) {
                            val articleResult = mutableListOf<SimpleProductFormat>()
                            productList["Article"]?.forEach { product ->
                                if (product.title.contains(viewModel.inputQueryValue.value!!, true)) {
                                    articleResult.add(product)
                                }
                            }
                            if (articleResult.isNotEmpty()) {
                                searchResult["Article"] = articleResult
                            }
                        }
                    }

                    // A query matching no title leaves searchResult empty, which shows the
                    // no-product views.
                    mustShowEmptyState(searchResult)

                    createProductGroupedList(searchResult)

                    parentActivity.hideKeyBoard()
                }
            }
            // Only Enter is consumed; other keys reach the field.
            keyCode == KeyEvent.KEYCODE_ENTER
        })
    }

    /**
     * Empty map shows the image and both texts and hides the list with INVISIBLE, so the list
     * keeps its layout space.
     */
    private fun mustShowEmptyState(list: HashMap<String, List<SimpleProductFormat>>) {
        binding.imageNoProduct.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        binding.textNoProduct1.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        binding.textNoProduct2.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        binding.productListRecyclerView.visibility = if (list.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    private fun showCancelSearchButton(hasFocus: Boolean) {
        binding.cancelSearchButton.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }

    private fun getBackgroundInput(hasFocus: Boolean): Drawable? {
        return if (hasFocus)
            parentActivity.getDrawable(R.drawable.input_background_focus)
        else
            parentActivity.getDrawable(R.drawable.input_background_normal)
    }

    /**
     * A new sheet is created on each tap; its tag is still null before show, so it is added
     * without a tag.
     */
    private fun showFilterBottomSheet() {
        val fragment = FilterBottomSheetDialogFragment()
        fragment.show(childFragmentManager, fragment.tag)
    }

    override fun onStart() {
        super.onStart()
        // A fresh Job is created on every start, so each visible period gets its own parent for
        // the searches launched in onResume; onStop cancels it.
        job = Job()
    }

    override fun onStop() {
        super.onStop()
        // Cancelling reaches a suspended index.search, whose cancellation exception is caught in
        // searchOnAlgolia.
        job.cancel()
    }

    private fun configAlgolia() {
        createAlgoliaClient()
    }

    /**
     * Application ID and API key come from string resources, and the index is named
     * "product_format".
     */
    private fun createAlgoliaClient() {
        client = ClientSearch(
            ApplicationID(getString(R.string.algolia_application_key)),
            APIKey(getString(R.string.algolia_api_key))
        )
        indexName = IndexName("product_format")
        index = client.initIndex(indexName)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen searches again and replaces any
        // filtered or searched list with the full result.
        launch {
            // The same argument is later shown as the list title.
            val listType = requireArguments().getString("explorer_list_type") ?: ""
            searchOnAlgolia(listType)
        }
    }

    /**
     * Without a connection nothing is requested, the loading indicator is not shown, and the lists
     * keep their previous values; a failed or cancelled request hides the indicator and keeps them too.
     */
    private suspend fun searchOnAlgolia(query: String) {
        if (hasInternetConnection(parentActivity)) {
            parentActivity.showLoading()
            // Only the first page is requested, so more than 100 matching records still yield 100
            // products.
            val settings = Query(
                query = query,
                hitsPerPage = 100,
            )

            val result = try {
                index.search(settings)
            } catch (e: Exception) {
                parentActivity.hideLoading()
                return
            }
            // Runs on the main thread because coroutineContext uses Dispatchers.Main, which lets
            // parsing write to views directly.
            parseSearchResultToVerticalCarousel(result)
        }
    }

    /**
     * A new adapter and layout manager are set on each call instead of updating the existing
     * adapter's data.
     */
    private fun createProductGroupedList(list: HashMap<String, List<SimpleProductFormat>>) {
        binding.productListRecyclerView.adapter = GroupedListProductAdapter(origin, parentActivity, list)
        binding.productListRecyclerView.layoutManager = LinearLayoutManager(
            binding.productListRecyclerView.context,
            RecyclerView.VERTICAL,
            false
        )
    }

    /**
     * A hit without "id", or whose title, format type or cover path is absent or not a
     * JsonLiteral, throws here; only the author has its own fallback.
     */
    private fun parseSearchResultToVerticalCarousel(result: ResponseSearch) {
        val categoryProducts = RealmList<SimpleProductFormat>()
        result.hits.forEach { hit ->
            val product = SimpleProductFormat()
            product.id = hit["id"]!!.long
            // body.toString() gives the literal's content without JSON quotes.
            product.title = (hit["product_title"] as JsonLiteral).body.toString()
            // Index labels are mapped to the keys used by search and filter: "Resumo" becomes
            // "Summary", and any unlisted label becomes "", its own group.
            product.formatType = when ((hit["product_format_type"] as JsonLiteral).body.toString()) {
                "Ebook" -> "Ebook"
                "Audiolivro" -> "Audiobook"
                "Resumo" -> "Summary"
                "Curso" -> "Course"
                "Artigo" -> "Article"
                else -> ""
            }
            product.coverPath = (hit["cover_path"] as JsonLiteral).body.toString()
            // If contributors are missing or not in the expected shape, the author becomes
            // empty instead of the whole hit failing.
            try {
                // Author is the comma separated list of contributors of type author
                val contributors = hit["product_contributors"] as JsonArray
                val names = mutableListOf<JsonElement>()
                contributors.forEach {
                    // Only contributors whose type is exactly "author" are kept. For authors A and
                    // B the author becomes "A, B".
                    if (((it as JsonObject)["type_contribution"] as JsonLiteral).body == "author") {
                        names.add(it)
                    }
                }
                // Contributors with no author entries give an empty author string.
                product.author = names.joinToString(", ") {
                    ((it as JsonObject)["name"] as JsonLiteral).body.toString()
                }
            } catch (e: Exception) {
                product.author = ""
            }
            categoryProducts.add(product)
        }

        binding.thematicListTitle.text =
            requireArguments().getString("explorer_list_type") ?: ""
        // The count is every parsed hit, including those in the "" group.
        binding.thematicListDescription.text =
            getString(
                R.string.result_list_products,
                getString(R.string.category),
                categoryProducts.size
            )

        // Create grouped data by product format type
        val groupList: HashMap<String, List<SimpleProductFormat>> = LinkedHashMap()

        // LinkedHashMap keeps first-seen order: hits typed Ebook, Course, Ebook give {"Ebook":
        // [e1, e2], "Course": [c1]}. Each step copies the group into a new list with the hit
        // appended.
        categoryProducts.forEach {
            var list = groupList[it.formatType]
            if (list == null) list = listOf()

            val newList = list.toMutableList()
            newList.add(it)

            groupList[it.formatType] = newList
        }

        // postValue applies later on the main thread, so the adapter below is built from groupList
        // directly rather than read back from the LiveData. originalProductList is the base for
        // setFilter; productList is what search and clearing use.
        viewModel.originalProductList.postValue(groupList)
        viewModel.productList.postValue(groupList)

        binding.productListRecyclerView.adapter = GroupedListProductAdapter(origin, parentActivity, groupList)
        binding.productListRecyclerView.layoutManager = LinearLayoutManager(
            binding.productListRecyclerView.context,
            RecyclerView.VERTICAL,
            false
        )
        // The loading indicator is hidden only after the list has been drawn.
        parentActivity.hideLoading()
    }

    /// =================================================================================
    /// Filter Data
    /// =================================================================================
    override fun setFilter(
        all: Boolean?,
        audioBook: Boolean?,
        eBook: Boolean?,
        summary: Boolean?,
        article: Boolean?,
        course: Boolean?,
        query: String
    ) {
        // Filtering always starts from the full result, so an earlier filter or title search does
        // not narrow it further.
        val list = viewModel.originalProductList.value
        val filterList = HashMap<String, List<SimpleProductFormat>>()

        // A null flag throws NullPointerException before any list is built.
        filterAll = all!!
        filterAudioBook = audioBook!!
        filterEBook = eBook!!
        filterSummary = summary!!
        filterArticle = article!!
        filterCourse = course!!

        // With "all" set, every group is copied, including the "" group, and the per-type checks
        // below only reassign the same lists. Before the result has loaded nothing is copied.
        if (filterAll && list != null) filterList.putAll(list)
        // Example: all false, eBook and course true, result groups Ebook and Audiobook; filterList
        // ends with only "Ebook", since "Course" is absent from the result. With every flag false
        // it ends empty.
        if (list != null && list["Ebook"] != null && filterEBook) {
            filterList["Ebook"] = list["Ebook"]!!
        }
        if (list != null && list["Audiobook"] != null && filterAudioBook) {
            filterList["Audiobook"] = list["Audiobook"]!!
        }
        if (list != null && list["Summary"] != null && filterSummary) {
            filterList["Summary"] = list["Summary"]!!
        }
        if (list != null && list["Course"] != null && filterCourse) {
            filterList["Course"] = list["Course"]!!
        }
        if (list != null && list["Article"] != null && filterArticle) {
            filterList["Article"] = list["Article"]!!
        }

        // Posting the filtered map makes later title searches and clears work on these groups, not
        // on the full result.
        viewModel.productList.postValue(filterList)
        createProductGroupedList(filterList)
        // The empty state follows the filtered map, so a filter matching no group shows the
        // no-product views.
        mustShowEmptyState(filterList)
    }
}
