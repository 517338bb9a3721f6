/*
 * Feeds the reader's ViewPager one page fragment per href, in list order. As a
 * FragmentStatePagerAdapter, it destroys pages away from the screen and saves their state.
 * mFragments mirrors this, adding a page in instantiateItem and removing it in destroyItem, keyed
 * by page index. setPrimaryItem records the page the pager treats as current, which EpubActivity
 * uses for highlighting.
 */
package org.readium.r2.testapp.epub

import android.view.ViewGroup
import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of the reader: one [R2EpubPageFragment] per resource address. Keeps the live page
 * fragments by item id, and the page on screen as [currentFragment].
 */
class R2PagerAdapter(fm: FragmentManager, private val resources: List<String>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val mFragments = LongSparseArray<Fragment>()

    var currentFragment: Fragment? = null
        private set

    override fun getCount(): Int = resources.size

    override fun getItem(position: Int): Fragment = R2EpubPageFragment.newInstance(resources[position])

    /**
     * The item id is the page index, so page 3 is stored under 3L.
     */
    fun getItemId(position: Int): Long = position.toLong()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super hands back the existing fragment, or a new one from getItem with its saved state
        // restored.
        val fragment = super.instantiateItem(container, position) as Fragment
        mFragments.put(getItemId(position), fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        mFragments.remove(getItemId(position))
        super.destroyItem(container, position, `object`)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // Stays on the last primary page until the pager names another.
        currentFragment = `object` as Fragment
        super.setPrimaryItem(container, position, `object`)
    }
}
