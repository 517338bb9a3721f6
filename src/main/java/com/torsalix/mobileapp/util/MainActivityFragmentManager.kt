package com.torsalix.mobileapp.util

import androidx.fragment.app.Fragment

/**
 * Process-wide list of the fragments MainActivity has loaded since the list was last emptied.
 */
class MainActivityFragmentManager private constructor() {

    /**
     * Callers add and remove directly. Entries stay referenced until removeAllFragments.
     */
    val fragments: MutableList<Fragment?> = ArrayList()

    fun removeAllFragments() {
        fragments.clear()
    }

    companion object {
        private val instance = MainActivityFragmentManager()

        fun getInstance(): MainActivityFragmentManager = instance
    }
}
