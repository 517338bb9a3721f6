/*
 * Callback that hands a chosen recent term over so a search can run on it.
 */
package com.torsalix.mobileapp.ui.explorer.recentsearchedterms

interface ISearchForRecentTerm {
    fun search(query: String)
}
