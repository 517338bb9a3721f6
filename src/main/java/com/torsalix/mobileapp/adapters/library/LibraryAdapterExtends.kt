package com.torsalix.mobileapp.adapters.library

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.torsalix.mobileapp.ui.mylibrary.LibraryFragment
import com.torsalix.mobileapp.ui.mylibrary.MyLibraryFragment

/**
 * Pages come from a fixed list built by the caller; item count and page order always match that
 * list.
 */
class LibraryAdapterExtends(
    private val fragments: ArrayList<LibraryFragment>,
    myLibraryFragment: MyLibraryFragment
) : FragmentStateAdapter(myLibraryFragment) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // A new fragment each time, with the listed one's switch and arguments: the pager owns and
        // destroys what it gets, and a fragment instance can be added only once.
        return fragments.get(position).let {
            LibraryFragment(it.showOnlyDownloadedProductsMutableLiveData).apply { arguments = it.arguments }
        }
    }
}
