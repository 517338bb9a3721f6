/*
 * Shows a horizontal row of thematic lists and a vertical list of categories, both taken from
 * ExplorerSuggestViewModel. onCreateView gets the view model and binds the layout. It then builds
 * both lists from the values held so far, and only after that starts observing them. onResume asks
 * the view model to fetch both lists again. The host activity is passed to both adapters and must
 * be a MainActivity.
 */
package com.torsalix.mobileapp.ui.explorer.suggest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.torsalix.mobileapp.adapters.explorer.CategoryListAdapter
import com.torsalix.mobileapp.adapters.explorer.ThematicListAdapter
import com.torsalix.mobileapp.databinding.FragmentExplorerSuggestBinding
import com.torsalix.mobileapp.ui.MainActivity

class ExplorerSuggestFragment : Fragment() {

    private lateinit var binding: FragmentExplorerSuggestBinding
    private lateinit var viewModel: ExplorerSuggestViewModel
    private lateinit var parentActivity: MainActivity

    companion object {
        fun newInstance(): ExplorerSuggestFragment {
            return ExplorerSuggestFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(ExplorerSuggestViewModel::class.java)
        binding = FragmentExplorerSuggestBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Setting the lifecycle owner lets binding expressions on viewModel refresh while this
        // fragment is active.
        binding.lifecycleOwner = this
        // requireActivity throws if the fragment is not attached, and the cast throws if the host
        // is any other activity.
        parentActivity = requireActivity() as MainActivity
        // Building before observing gives both recycler views an adapter before the first emission
        // arrives, empty if no value is set yet.
        createComponents()
        initializeListeners()
        return binding.root
    }

    private fun initializeListeners() {
        // Each emission rebuilds the whole adapter and layout manager from the current value
        // instead of updating the existing adapter. The observers go with this view.
        viewModel.thematicLists.observe(viewLifecycleOwner, Observer {
            createThematicLists()
        })

        viewModel.categories.observe(viewLifecycleOwner, Observer {
            createCategoriesLists()
        })
    }

    private fun createComponents() {
        createThematicLists()
        createCategoriesLists()
    }

    private fun createCategoriesLists() {
        binding.categoriesListsRecyclerView.adapter = CategoryListAdapter(
            "Category Page", parentActivity,
            viewModel.categories.value ?: ArrayList(),
        )
        binding.categoriesListsRecyclerView.layoutManager =
            LinearLayoutManager(
                binding.categoriesListsRecyclerView.context,
                LinearLayoutManager.VERTICAL,
                false
            )
    }

    private fun createThematicLists() {
        binding.thematicListsRecyclerView.adapter = ThematicListAdapter(
            "Thematic List Page", parentActivity,
            viewModel.thematicLists.value ?: ArrayList(),
        )
        binding.thematicListsRecyclerView.layoutManager =
            LinearLayoutManager(
                binding.thematicListsRecyclerView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
    }

    /**
     * Fetching on every resume, not only on creation, refreshes both lists each time the user
     * comes back here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.fetchThematicLists()
        viewModel.fetchCategoryLists()
    }
}
