/*
 * Runs the explore screen, which swaps one child panel at a time into the additionalContent
 * container. Suggestions show by default, recent searched terms show while the query field has
 * focus, and search results show after a search. A search starts from the Enter key (reading the
 * query from the view model) or from the recent-terms panel through search(), and both reach
 * searchOnAlgolia. searchedTerms is the state shared across panels: it grows with each new term
 * and is handed to the recent-terms and result panels in their arguments. Listeners and the
 * coroutine job are set up in onStart, listeners are detached in onStop, and the job is cancelled
 * in onDestroy.
 */
package com.torsalix.mobileapp.ui.explorer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.algolia.search.client.ClientSearch
import com.algolia.search.client.Index
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.IndexName
import com.amplitude.api.Amplitude
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.base.BaseFragment
import com.torsalix.mobileapp.databinding.FragmentExplorerBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.explorer.recentsearchedterms.ISearchForRecentTerm
import com.torsalix.mobileapp.ui.explorer.recentsearchedterms.RecentSearchedTermsFragment
import com.torsalix.mobileapp.ui.explorer.searchresult.SearchResultFragment
import com.torsalix.mobileapp.ui.explorer.suggest.ExplorerSuggestFragment
import com.torsalix.mobileapp.util.hasInternetConnection
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ExplorerFragment : BaseFragment(), CoroutineScope, ISearchForRecentTerm {

    /**
     * Coroutines launched here run on the main thread under job, so launch must not run before
     * onStart assigns job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private lateinit var job: Job
    /**
     * One suggestions panel instance is reused each time the container returns to suggestions.
     */
    private val suggestFragment = ExplorerSuggestFragment.newInstance()
    /**
     * Terms in the order first searched, without duplicates; searching "shoes" twice leaves one
     * "shoes" entry.
     */
    private var searchedTerms = arrayListOf<String>()
    /** The field's text watcher added in onStart, removed again in onStop. */
    private var textWatcher: TextWatcher? = null

    private lateinit var viewModel: ExplorerViewModel
    private lateinit var binding: FragmentExplorerBinding
    private lateinit var parentActivity: MainActivity

    // Algolia
    private lateinit var client: ClientSearch
    private lateinit var indexName: IndexName
    private lateinit var index: Index

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(ExplorerViewModel::class.java)
        binding = FragmentExplorerBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        // This throws ClassCastException if the host is any other activity; the activity supplies
        // the keyboard helpers and the connectivity context.
        parentActivity = requireActivity() as MainActivity
        configAlgolia()
        createAlgoliaClient()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        initializeListeners()
        // Each start resets the container to suggestions, whatever panel showed before the stop.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.additionalContent,
                suggestFragment, getString(R.string.fragment_explorer_suggest)
            )
            .commit()

        job = Job()
    }

    override fun onStop() {
        super.onStop()
        // The field loses its focus when the view is taken down; no panel is swapped in then.
        binding.inputQueryText.onFocusChangeListener = null
        binding.inputQueryText.removeTextChangedListener(textWatcher)
    }

    override fun onResume() {
        super.onResume()
        Amplitude.getInstance().logEvent("Open Explore Page")
    }

    private fun configAlgolia() {
        createAlgoliaClient()
    }

    private fun createAlgoliaClient() {
        val applicationId = ApplicationID(getString(R.string.algolia_application_key))
        val apiKey = APIKey(getString(R.string.algolia_api_key))
        client = ClientSearch(applicationId, apiKey)
        indexName = IndexName("product_format")
        index = client.initIndex(indexName)
    }

    private fun initializeListeners() {
        // The listener fires on both key down and key up; acting only on ACTION_UP makes one Enter
        // press start one search.
        binding.inputQueryText.setOnKeyListener { view, keyCode, searchKeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (searchKeyEvent.action == KeyEvent.ACTION_UP) {
                    val queryValue = viewModel.inputQueryValue.value

                    // A null, empty or whitespace-only query such as "   " starts no search.
                    if (queryValue != null && !queryValue.isBlank())
                        launch {
                            searchOnAlgolia(viewModel.inputQueryValue.value ?: "")
                        }
                }
            }
            // Only Enter is consumed; other keys reach the field.
            keyCode == KeyEvent.KEYCODE_ENTER
        }

        binding.inputQueryText.addTextChangedListener(
            object : TextWatcher {
                // Sets tag to true only for edits made while the field is focused, so text set
                // while unfocused leaves the tag unchanged.
                override fun afterTextChanged(s: Editable) {
                    binding.inputQueryText.apply {
                        if (this.isFocused)
                            tag = true
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    /* no-op */
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    /* no-op */
                }
            }.also { textWatcher = it }
        )

        // Gaining focus shows the recent-terms panel, the focused background and the cancel
        // button, and losing focus reverses all three and brings suggestions back.
        binding.inputQueryText.setOnFocusChangeListener { _, hasFocus ->
            binding.inputQuery.apply {
                background = getBackgroundInput(hasFocus)
                showRecentSearchedTerms(hasFocus)
                showCancelSearchButton(hasFocus)
            }
        }

        binding.cancelSearchButton.setOnClickListener {
            showCancelSearchButton(false)
            binding.inputQuery.apply {
                background = getBackgroundInput(false)
            }
            binding.inputQueryText.clearFocus()
            this.parentActivity.hideKeyboardFrom(this.parentActivity, requireView())

            // The swap is skipped when suggestions are already showing, so no redundant
            // transaction is made.
            if (!suggestFragment.isVisible)
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.additionalContent,
                        suggestFragment, getString(R.string.fragment_explorer_suggest)
                    )
                    .commit()
        }
    }

    private fun showRecentSearchedTerms(show: Boolean) {
        if (show) {
            // A new panel is built on each focus gain so that it receives the current
            // searchedTerms.
            val fragmentRecentSearchTerms =
                RecentSearchedTermsFragment()
            fragmentRecentSearchTerms.apply {
                arguments = Bundle().apply {
                    putStringArrayList("SEARCHED_TERMS", searchedTerms)
                }
            }

            childFragmentManager.beginTransaction()
                .replace(
                    R.id.additionalContent,
                    fragmentRecentSearchTerms,
                    getString(R.string.fragment_recent_searched_terms)
                )
                .commit()
        } else
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.additionalContent,
                    suggestFragment, getString(R.string.fragment_explorer_suggest)
                )
                .commit()
    }

    /**
     * Does nothing while offline. Otherwise it hides the keyboard, writes the query into the
     * field, records a new term and shows a fresh result panel carrying the term list and the
     * "query" string.
     */
    fun searchOnAlgolia(queryValue: String) {
        if (hasInternetConnection(parentActivity)) {
            parentActivity.hideKeyBoard()
            // Losing focus here can queue a swap to suggestions; the results transaction is
            // committed after it, so the result panel is left showing.
            binding.inputQuery.clearFocus()
            binding.inputQuery.editText?.setText(queryValue)

            if (!searchedTerms.contains(queryValue))
                searchedTerms.add(queryValue)

            childFragmentManager.beginTransaction()
                .replace(
                    R.id.additionalContent, SearchResultFragment.newInstance().apply {
                        arguments = Bundle().apply {
                            putStringArrayList("SEARCHED_TERMS", searchedTerms)
                            putString("query", queryValue)
                        }
                    }, getString(R.string.fragment_search_result)
                )
                .commit()
        }
    }

    private fun showCancelSearchButton(state: Boolean) {
        binding.cancelSearchButton.apply {
            visibility = if (state) View.VISIBLE else View.GONE
        }
    }

    /**
     * Picks the focused or normal input drawable for the field container.
     */
    private fun getBackgroundInput(state: Boolean) =
        parentActivity.getDrawable(
            if (state) R.drawable.input_background_focus
            else R.drawable.input_background_normal
        )

    override fun onDestroy() {
        super.onDestroy()
        // Stops any search coroutine still running from the Enter handler.
        job.cancel()
    }

    companion object {
        fun newInstance() = ExplorerFragment()
    }

    /**
     * A term picked in the recent-terms panel follows the same path as a typed search.
     */
    override fun search(query: String) {
        searchOnAlgolia(query)
    }
}
