package org.readium.r2.testapp.epub

import android.view.ActionMode
import android.view.MenuItem

/**
 * Menu item listener that shows the highlight popup for the current text selection
 * and finishes the [ActionMode] when the popup is dismissed.
 */
internal class SelectionModeListener(val activity: EpubActivity, val mode: ActionMode) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The fragment is found by the current item's id, not its position; a fragment of any
        // other type gives null.
        val fragment = (activity.resourcePager.adapter as R2PagerAdapter).mFragments[
            (activity.resourcePager.adapter as R2PagerAdapter).getItemId(activity.resourcePager.currentItem)
        ] as? R2EpubPageFragment
        // With no fragment or web view nothing runs, but the click is still reported as handled.
        fragment?.webView?.getCurrentSelectionRect(SelectionRectCallback(this))
        return true
    }
}
