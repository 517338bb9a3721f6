// Stand-in for the Readium kotlin toolkit's Publication (shared module, not served): metadata and
// reading order only; nothing is parsed or rendered.
package org.readium.r2.shared.publication

class Publication(
    val metadata: Metadata,
    val readingOrder: List<Link> = emptyList()
)
