package com.torsalix.mobileapp.util

import androidx.fragment.app.Fragment

/**
 * Process-wide stack of the fragments AuthActivity has added, the top one last. AuthActivity
 * empties it when it is destroyed.
 */
class AuthActivityFragmentManager private constructor() {

    /**
     * Entries stay referenced for the life of the process until they are removed or cleared.
     */
    private val fragments: MutableList<Fragment?> = ArrayList()

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    /**
     * Returns the live list, not a copy, so later adds and removes show through it.
     */
    fun getFragments(): List<Fragment?> = fragments

    fun removeFragment(index: Int) {
        // index must be in 0 until size, or removeAt throws.
        fragments.removeAt(index)
    }

    fun removeAllFragments() {
        fragments.clear()
    }

    companion object {
        private val instance = AuthActivityFragmentManager()

        fun getInstance(): AuthActivityFragmentManager = instance
    }
}
