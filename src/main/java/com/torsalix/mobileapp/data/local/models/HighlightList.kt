/*
 * Data class holding Highlight items in an ArrayList with id and title.
 */
package com.torsalix.mobileapp.data.local.models

data class HighlightList (
        var id: Long = 0,
        var title: String = "",
        var list: ArrayList<Highlight> = ArrayList()
)
