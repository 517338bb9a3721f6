/*
 * Shows one product list from the user's library (recents, purchased, my list or downloads),
 * chosen by the FRAGMENT_LIST_TYPE argument, in a vertical RecyclerView. onResume asks
 * LibraryViewModel to fetch that list. The observers added in onStart react when the list arrives
 * or the shared downloaded-only switch changes: they build a new adapter, filtered to downloaded
 * ids if needed, and post emptyState, which swaps the no-product views with the RecyclerView.
 * onPause clears the view-model data and shows an empty adapter, and onStop removes the observers,
 * so each visible period starts blank. The fragment must be given arguments, because
 * requireArguments throws without them.
 */
package com.torsalix.mobileapp.ui.mylibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.VerticalCarouselAdapter
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.databinding.FragmentLibraryBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.ConstantsKotlin
import com.torsalix.mobileapp.util.getDownloadsId
import com.torsalix.mobileapp.util.hasInternetConnection
import io.realm.RealmList

/**
 * When this LiveData is null, showList never filters and no switch observer is added.
 */
class LibraryFragment(
    internal val showOnlyDownloadedProductsMutableLiveData: MutableLiveData<Boolean>? = null
) : Fragment() {
    companion object {
        fun newInstance(showOnlyDownloadedProducts: MutableLiveData<Boolean>) =
            LibraryFragment(showOnlyDownloadedProducts)
    }

    private lateinit var viewModel: LibraryViewModel
    private lateinit var binding: FragmentLibraryBinding
    private lateinit var parentActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewModel =
            ViewModelProvider(this).get(LibraryViewModel::class.java)
        binding = FragmentLibraryBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        parentActivity = requireActivity() as MainActivity
        // The mediator works on views found in the activity, not in this binding. The !! throws if
        // either id is missing there. Online, tabs at positions 0 to 2 get the recents, purchased
        // and my-list labels, and any later position gets no text. Offline, every tab reads
        // Downloads.
        val tabLayoutMediator = TabLayoutMediator(
            parentActivity.findViewById<TabLayout>(R.id.viewpagertab)!!,
            parentActivity.findViewById<ViewPager2>(R.id.myLibraryViewPager)!!
        ) { tab: TabLayout.Tab, position: Int ->
            if (hasInternetConnection(parentActivity)) {
                when (position) {
                    0 -> tab.setText(getString(R.string.recents))
                    1 -> tab.setText(getString(R.string.purchased))
                    2 -> tab.setText(getString(R.string.my_list))
                }
            } else {
                tab.setText(getString(R.string.downloads))
            }
        }
        tabLayoutMediator.attach()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        initializeObservables()
        createEmptyState()
    }

    private fun initializeObservables() {
        viewModel.list.observe(this, Observer { list ->
            list?.let {
                // The switch's current value sets the filter, and a missing or unset switch counts
                // as false.
                showList(showOnlyDownloadedProductsMutableLiveData?.value == true)
            }
        })

        // True shows the image and both texts and hides the RecyclerView. False does the opposite.
        viewModel.emptyState.observe(this, Observer { emptyState ->
            binding.imageNoProduct.visibility =
                if (emptyState) View.VISIBLE else View.GONE
            binding.textNoProduct1.visibility =
                if (emptyState) View.VISIBLE else View.GONE
            binding.textNoProduct2.visibility =
                if (emptyState) View.VISIBLE else View.GONE

            binding.productListRecyclerView.visibility =
                if (emptyState) View.GONE else View.VISIBLE
        })

        // Observed from onStart to onStop. The list is first reset to an empty adapter, then
        // filled with either the downloaded subset or the full list.
        showOnlyDownloadedProductsMutableLiveData?.observe(this, Observer {
            createEmptyState()
            showList(it)
        })

    }

    /**
     * Shows the fetched list, or only its downloaded products while the switch is on, and the
     * empty state when nothing is left; before the list arrives the shimmer rows stay.
     */
    private fun showList(onlyDownloaded: Boolean) {
        // Before the first fetch, returning here leaves the adapter that createEmptyState
        // installed.
        val list = viewModel.list.value ?: return
        val shown = if (onlyDownloaded) {
            // keep only the products whose id is among the downloaded ids
            val downloadedOnlyList = RealmList<SimpleProductFormat>()
            list.forEach { product ->
                if (getDownloadsId(parentActivity).contains(product?.id)) {
                    downloadedOnlyList.add(product)
                }
            }
            downloadedOnlyList
        } else list
        createList(shown)
        // postValue is delivered later on the main thread. When several values are posted before
        // delivery, only the last one reaches observers.
        viewModel.emptyState.postValue(shown.isNullOrEmpty())
    }

    private fun createList(list: RealmList<SimpleProductFormat>) {
        binding.productListRecyclerView.apply {
            // Each call installs a fresh adapter instead of updating the old one. The last
            // argument is true only for the recents list type.
            adapter = VerticalCarouselAdapter(
                ConstantsKotlin.LIBRARY_PAGE_ORIGIN,
                parentActivity,
                list,
                requireArguments().getString(ConstantsKotlin.FRAGMENT_LIST_TYPE) == ConstantsKotlin.RECENTS_FRAGMENT_LIST
            )
            layoutManager =
                LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun createEmptyState() {
        // The no-product views stay hidden while the blank adapter is shown.
        viewModel.emptyState.postValue(false)
        binding.productListRecyclerView.apply {
            adapter = VerticalCarouselAdapter(
                ConstantsKotlin.LIBRARY_PAGE_ORIGIN,
                parentActivity,
                RealmList()
            )
            layoutManager =
                LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onStop() {
        super.onStop()
        // These removals pair with the observe calls in onStart. Without them, each restart would
        // add another observer, and a single change would rebuild the list several times.
        viewModel.list.removeObservers(this)
        viewModel.emptyState.removeObservers(this)
        showOnlyDownloadedProductsMutableLiveData?.removeObservers(this)
    }

    override fun onPause() {
        super.onPause()
        // Clearing here, before the next onResume fetch, keeps a stale list from showing when the
        // user returns.
        viewModel.resetData()
        createEmptyState()
    }

    override fun onResume() {
        super.onResume()
        // A missing or unknown type starts no fetch, so the blank adapter stays in place.
        when (requireArguments().getString(ConstantsKotlin.FRAGMENT_LIST_TYPE)) {
            ConstantsKotlin.RECENTS_FRAGMENT_LIST -> {
                viewModel.fetchHomeRecent()
            }
            ConstantsKotlin.MY_LIST_FRAGMENT_LIST -> {
                viewModel.fetchMyList()
            }
            ConstantsKotlin.DOWNLOADS_FRAGMENT_LIST -> {
                viewModel.fetchDownloadedProducts()
            }
            ConstantsKotlin.PURCHASED_FRAGMENT_LIST -> {
                viewModel.fetchPurchased()
            }
        }
    }
}
