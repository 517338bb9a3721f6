/*
 * Plain data holder for one search term, not a Realm object.
 */
package com.torsalix.mobileapp.data.local.models

data class RecentSearchedTerm (
        var term: String = ""
)
