/*
 * Data class pairing an Int title with an active flag, default inactive.
 */
package com.torsalix.mobileapp.data.local.models

data class HighlightMenu(
        var title: Int = 0,
        var isActive: Boolean = false
)
