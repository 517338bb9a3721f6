// Stand-in for the Readium kotlin toolkit's Metadata (shared module, not served): the title and the
// other metadata, read by extensions such as presentation.
package org.readium.r2.shared.publication

data class Metadata(
    val title: String? = null,
    val otherMetadata: Map<String, Any> = emptyMap()
)
