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
    private val fragemnts: ArrayList<LibraryFragment>,
    myLibraryFragment: MyLibraryFragment
) : FragmentStateAdapter(myLibraryFragment) {
    override fun getItemCount(): Int {
        return fragemnts.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the list's own instance, so the same fragment is handed back each time a
        // position is recreated.
        return fragemnts.get(position)
    }
}
