/*
 * Callback that lets a list row ask its host to drop the entry at a position.
 */
package com.torsalix.mobileapp.ui.explorer.recentsearchedterms

interface IRemoveRecentSearchedTerm {
    fun removeItem(position: Int)
}
