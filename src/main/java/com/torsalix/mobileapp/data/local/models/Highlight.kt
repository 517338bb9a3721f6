/*
 * Plain mutable data class of four strings, not a Realm object.
 */
package com.torsalix.mobileapp.data.local.models

data class Highlight (
        var id: String = "",
        var path: String = "",
        var type: String = "",
        var title: String = ""
)
