/*
 * Plain immutable data class, not stored by Realm; id defaults to 2.
 */
package com.torsalix.mobileapp.data.local.models

data class HelpList(
        val id: Long = 2,
        val tile: String = "",
        val path: String ="",
        val order: Long = 1,
        val title: String = ""
)
