/*
 * Shows the recent search terms passed in this fragment's arguments as a vertical list, and lets
 * the user remove one term or all of them. onCreateView inflates and binds the layout first, so
 * onStart can then read the terms, wire the clear-all button and build the adapter. The parent
 * fragment is the adapter's search callback and this fragment is its removal callback. Both
 * removal paths edit the list given to the adapter in place, then ask the adapter to redraw.
 */
package com.torsalix.mobileapp.ui.explorer.recentsearchedterms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsalix.mobileapp.adapters.explorer.RecentSearchedTermAdapter
import com.torsalix.mobileapp.databinding.FragmentRecentSearchedTermsBinding
import com.torsalix.mobileapp.ui.MainActivity

class RecentSearchedTermsFragment : Fragment(), IRemoveRecentSearchedTerm
{
    // The explorer that shows this panel in its own fragment manager runs the searches.
    private val explorerFragment get() = requireParentFragment() as ISearchForRecentTerm
    // Replaced on each onStart by the arguments' terms, or by an empty list when the key is
    // absent.
    private var list: ArrayList<String> = ArrayList()
    private lateinit var viewModel: RecentSearchedTermsViewModel
    private lateinit var binding: FragmentRecentSearchedTermsBinding
    private lateinit var parentActivity: MainActivity

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View
    {
        viewModel = ViewModelProvider(this).get(RecentSearchedTermsViewModel::class.java)

        binding = FragmentRecentSearchedTermsBinding.inflate(inflater, container, false)

        binding.viewModel = viewModel

        binding.lifecycleOwner = this

        // The cast throws if the host activity is not a MainActivity.
        parentActivity = requireActivity() as MainActivity

        return binding.root
    }

    override fun onStart()
    {
        super.onStart()

        list = requireArguments().getStringArrayList("SEARCHED_TERMS") ?: arrayListOf()

        binding.cleanAllRecentSearchTerms.setOnClickListener {
            // Clearing in place keeps the same list object the adapter was given.
            list.removeAll(list)
            binding.recentSearchedTermsRecyclerView.adapter?.notifyDataSetChanged()
        }

        binding.recentSearchedTermsRecyclerView.also {
            // A new adapter is built on every start around the freshly read list.
            it.adapter = RecentSearchedTermAdapter(explorerFragment, this, list)
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
        }

    }

    override fun removeItem(position: Int)
    {
        // A stale position, such as 3 in a two-item list, is only logged, and the redraw below
        // still runs.
        try {
            list.removeAt(position)
        }catch (ib: IndexOutOfBoundsException){
            ib.printStackTrace()
        }
        binding.recentSearchedTermsRecyclerView.adapter?.notifyDataSetChanged()
    }

}
