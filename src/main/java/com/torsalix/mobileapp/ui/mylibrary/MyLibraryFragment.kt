/*
 * Builds the library screen as a horizontal pager whose tabs depend on connectivity when the view
 * is created: three tabs (recents, purchased, my list) when online, or a single downloads tab when
 * offline. onCreateView sets up the view model and binding, stores the host activity, then builds
 * the tabs and the switch listener. Every tab fragment gets the same showOnlyDownloadedProducts
 * LiveData, so one switch toggle reaches all tabs. onResume asks the pager adapter to redraw and
 * logs an analytics event.
 */
package com.torsalix.mobileapp.ui.mylibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.amplitude.api.Amplitude
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.library.LibraryAdapterExtends
import com.torsalix.mobileapp.databinding.FragmentMyLibraryBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.ConstantsKotlin
import com.torsalix.mobileapp.util.hasInternetConnection
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange

class MyLibraryFragment : Fragment() {

    /**
     * Must be set before createTabs runs, because createTabs reads connectivity through it.
     */
    private lateinit var parentActivity: MainActivity
    private lateinit var binding: FragmentMyLibraryBinding
    private lateinit var viewModel: MyLibraryViewModel
    /**
     * Passed by reference to every tab fragment, so tabs see the switch state without this
     * fragment calling them.
     */
    private var showOnlyDownloadedProducts = MutableLiveData(false)

    companion object {
        fun newInstance() = MyLibraryFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same view model is returned for as long as the fragment
        // lives, across view recreation.
        viewModel = ViewModelProvider(this).get(MyLibraryViewModel::class.java)
        binding = FragmentMyLibraryBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Lets the layout's binding expressions observe the view model's LiveData.
        binding.lifecycleOwner = this
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        parentActivity = requireActivity() as MainActivity
        createTabs()
        initializeListeners()
        return binding.root
    }

    private fun initializeListeners() {
        // Posts instead of setting, so observers get the value through the main thread.
        binding.downloadSwitch.onCheckedChange { _, isChecked ->
            showOnlyDownloadedProducts.postValue(isChecked)
        }
        // Connectivity is checked only once, at view creation. Offline, the switch and its label
        // are hidden, and the only tab is downloads.
        binding.downloadSwitch.visibility = if(requireContext().hasInternetConnection()) View.VISIBLE else View.GONE
        binding.downloadsLabel.visibility = if(requireContext().hasInternetConnection()) View.VISIBLE else View.GONE
    }

    private fun createTabs() {
        var tabTitles = arrayListOf<Int>()
        var fragmentsList: ArrayList<LibraryFragment>
        // Tab titles and fragments are built in the same order, so tabTitles index i labels
        // fragmentsList index i.
        if (parentActivity.hasInternetConnection()) {
            tabTitles.addAll(arrayListOf(R.string.recents, R.string.purchased, R.string.my_list))
            // Bottom padding of 180 pixels is applied only in the online layout. Offline, the
            // pager keeps its layout padding.
            binding.myLibraryViewPager.setPadding(0, 0, 0, 180)
            fragmentsList = arrayListOf(
                    createTabFragment(ConstantsKotlin.RECENTS_FRAGMENT_LIST),
                    createTabFragment(ConstantsKotlin.PURCHASED_FRAGMENT_LIST),
                    createTabFragment(ConstantsKotlin.MY_LIST_FRAGMENT_LIST)
            )
        } else {
            tabTitles.addAll(arrayListOf(R.string.downloads))
            fragmentsList = arrayListOf(
                createTabFragment(ConstantsKotlin.DOWNLOADS_FRAGMENT_LIST)
            )
        }
        binding.myLibraryViewPager.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = LibraryAdapterExtends(fragmentsList, this@MyLibraryFragment)
        }
    }

    /**
     * An unrecognised type leaves the bundle without the FRAGMENT_LIST_TYPE key, so the tab gets
     * an empty argument bundle.
     */
    private fun createTabFragment(type: String): LibraryFragment {
        // Every tab shares the one LiveData, whatever its type.
        val fragment = LibraryFragment.newInstance(showOnlyDownloadedProducts)
        val bundle = Bundle()
        // Each branch stores the matched type string itself, so the bundle value always equals the
        // argument.
        when (type) {
            ConstantsKotlin.RECENTS_FRAGMENT_LIST -> {
                bundle.putString(
                    ConstantsKotlin.FRAGMENT_LIST_TYPE,
                    ConstantsKotlin.RECENTS_FRAGMENT_LIST
                )
            }
            ConstantsKotlin.PURCHASED_FRAGMENT_LIST -> {
                bundle.putString(
                    ConstantsKotlin.FRAGMENT_LIST_TYPE,
                    ConstantsKotlin.PURCHASED_FRAGMENT_LIST
                )
            }
            ConstantsKotlin.MY_LIST_FRAGMENT_LIST -> {
                bundle.putString(
                    ConstantsKotlin.FRAGMENT_LIST_TYPE,
                    ConstantsKotlin.MY_LIST_FRAGMENT_LIST
                )
            }
            ConstantsKotlin.DOWNLOADS_FRAGMENT_LIST -> {
                bundle.putString(
                    ConstantsKotlin.FRAGMENT_LIST_TYPE,
                    ConstantsKotlin.DOWNLOADS_FRAGMENT_LIST
                )
            }
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun onResume() {
        super.onResume()
        // Redraws the existing tabs but does not rebuild them. If connectivity has changed since
        // the view was created, the tab set stays the same.
        binding.myLibraryViewPager.adapter?.notifyDataSetChanged()
        Amplitude.getInstance().logEvent("Open Library Page")
    }

}
