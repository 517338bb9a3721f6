// Stand-in for the Readium kotlin toolkit's Link (shared module, not served): a publication resource.
package org.readium.r2.shared.publication

data class Link(
    val href: String,
    val type: String? = null,
    val title: String? = null
)
