/*
 * Runs a text search against a hosted product index each time the screen resumes, and lists the
 * hits grouped by format. onCreateView builds the binding, the ViewModel and the search client.
 * onStart creates the coroutine job that onResume's launch runs under, and onStop and onDestroy
 * cancel it. onResume first shows an empty list, then searches with the "query" argument or an
 * empty string. parseSearchResultToVerticalCarousel turns up to 50 hits into product objects, logs
 * an analytics event, sets the result count text and swaps in an adapter grouped by format.
 */
package com.torsalix.mobileapp.ui.explorer.searchresult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.algolia.search.client.ClientSearch
import com.algolia.search.client.Index
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Query
import com.amplitude.api.Amplitude
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.VerticalCarouselAdapter
import com.torsalix.mobileapp.adapters.explorer.GroupedListProductAdapter
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.databinding.FragmentSearchResultBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.hasInternetConnection
import io.realm.RealmList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonLiteral
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.long
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Fragment that runs a product search when resumed and shows the hits grouped by format type.
 * Coroutines run on the main dispatcher under a job recreated in every onStart and cancelled in
 * onStop.
 */
class SearchResultFragment : Fragment(), CoroutineScope {

    private lateinit var binding: FragmentSearchResultBinding
    private lateinit var parentActivity: MainActivity
    private lateinit var viewModel: SearchResultViewModel
    private var query: String? = null
    private lateinit var job: Job

    private lateinit var client: ClientSearch
    private lateinit var indexName: IndexName
    /**
     * Set in onCreateView, which runs before onResume, so the search launched from onResume finds
     * the client and index already initialized.
     */
    private lateinit var index: Index

    /**
     * Every launch in this fragment is tied to the current job, so cancelling it in onStop or
     * onDestroy stops a pending search.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ViewModel is scoped to this fragment, so it lives as long as the fragment's
        // ViewModel store.
        viewModel = ViewModelProvider(this).get(SearchResultViewModel::class.java)
        binding = FragmentSearchResultBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        parentActivity = (requireActivity() as MainActivity)

        configAlgolia()
        createAlgoliaClient()

        initializeListener()
        return binding.root
    }

    private fun configAlgolia() {
        createAlgoliaClient()
    }

    private fun createAlgoliaClient() {
        // Both credentials are read from string resources, so getString needs the fragment
        // attached, which holds inside onCreateView.
        val applicationId = ApplicationID(getString(R.string.algolia_application_key))
        val apiKey = APIKey(getString(R.string.algolia_api_key))
        client = ClientSearch(applicationId, apiKey)
        // Every search in this fragment goes to this single fixed index.
        indexName = IndexName("product_format")
        index = client.initIndex(indexName)
    }

    override fun onStart() {
        super.onStart()
        // A new job per start replaces the previous one, which onStop cancelled; launches are only
        // made from onResume, which runs after this assignment.
        job = Job()
    }

    override fun onStop() {
        super.onStop()
        job.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The empty adapter replaces the previous results right away, so old hits do not stay on
        // screen while the new search runs.
        createEmptyList()
        launch {
            // requireArguments throws when the fragment has no arguments bundle; a missing "query"
            // key falls back to an empty search string.
            requireArguments().getString("query")?.let {
                searchOnAlgolia(it)
            } ?: run {
                searchOnAlgolia("")
            }
        }
    }

    /**
     * The connection check runs before the client is used. Because the coroutine runs on the main
     * dispatcher, the result is parsed and bound on the main thread after the suspend call
     * returns.
     */
    suspend fun searchOnAlgolia(query: String) {
        // Without a connection, or when the search fails, nothing is shown and the empty list from
        // createEmptyList stays on screen.
        if (parentActivity.hasInternetConnection()) {
            val searchQuery = Query(query, hitsPerPage = 50)
            // The return leaves searchOnAlgolia itself. Cancellation raised while the search is
            // suspended is also an Exception, so a search stopped by onStop ends here quietly.
            val result = try { index.search(searchQuery) } catch (e: Exception) { return }
            parseSearchResultToVerticalCarousel(result)
        }
    }

    private fun parseSearchResultToVerticalCarousel(result: ResponseSearch) {
        val productList = RealmList<SimpleProductFormat>()
        // Each hit becomes one SimpleProductFormat, so the list keeps the order and count of the
        // returned hits.
        for (hit in result.hits) {
            val product = SimpleProductFormat()
            product.id = hit["id"]!!.long
            // The title and cover path are taken as the text of the field's literal body.
            product.title = (hit["product_title"] as JsonLiteral).body.toString()
            // Index stores Portuguese format names; the app uses English ones
            product.formatType = when ((hit["product_format_type"] as JsonLiteral).body.toString()) {
                "Ebook" -> "Ebook"
                "Resumo" -> "Summary"
                "Audiolivro" -> "Audiobook"
                "Artigo" -> "Article"
                "Curso" -> "Course"
                else -> ""
            }
            product.coverPath = (hit["cover_path"] as JsonLiteral).body.toString()
            // Any malformed or missing contributor data leaves the author empty instead of
            // failing the hit.
            try {
                // Only contributors whose type is "author" are kept. For example, entries of type
                // author A, translator B and author C yield the author string "A, C".
                val authorList = (hit["product_contributors"] as JsonArray)
                    .filter { item -> ((item as JsonObject)["type_contribution"] as JsonLiteral).body == "author" }

                product.author = authorList.joinToString(separator = ", ") { item ->
                    ((item as JsonObject)["name"] as JsonLiteral).body.toString()
                }
            } catch (e: Exception) {
                product.author = ""
            }
            productList.add(product)
        }
        val eventProperties = JSONObject()
        // The event records the fragment's argument rather than the string that was searched, so a
        // missing argument is logged as "".
        eventProperties.put("Search Text", requireArguments().getString("query") ?: "")
        eventProperties.put("Number Of Results", productList.size)
        Amplitude.getInstance().logEvent("Search", eventProperties)
        // The count includes hits whose format type is unknown, which are mapped to "".
        binding.resultGotText.text = parentActivity.getString(R.string.search_result_got, productList.size)
        // groupBy returns a LinkedHashMap, which is a HashMap, so the cast holds. Keys keep the
        // order in which each format first appears, and unknown formats are grouped under the key
        // "".
        val groupedProducts = productList.groupBy {
            it.formatType
        } as HashMap<String, List<SimpleProductFormat>>
        // A new adapter is created for each search and replaces the empty one set in onResume.
        val adapter = GroupedListProductAdapter("Search Result Page", parentActivity, groupedProducts)
        binding.productListRecyclerView.adapter = adapter
        binding.productListRecyclerView.layoutManager = LinearLayoutManager(
            binding.productListRecyclerView.context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    private fun createEmptyList() {
        val productListRecyclerView = binding.productListRecyclerView
        val productFormatList = RealmList<SimpleProductFormat>()
        // VerticalCarouselAdapter over an empty RealmList works as a blank placeholder until the
        // grouped results arrive.
        val adapter = VerticalCarouselAdapter("", parentActivity, productFormatList)
        productListRecyclerView.adapter = adapter
        productListRecyclerView.layoutManager =
            LinearLayoutManager(productListRecyclerView.context, LinearLayoutManager.VERTICAL, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onStop has usually cancelled this job already, and cancelling an already cancelled job
        // has no further effect.
        job.cancel()
    }

    private fun initializeListener() {
    }

    companion object {

        fun newInstance(): SearchResultFragment {
            return SearchResultFragment()
        }
    }
}
