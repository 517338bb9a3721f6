// Stand-in for the Readium kotlin toolkit's Publication (shared module, not served): metadata, reading order and the
// bytes of the book's resources, as EpubParser reads them from the EPUB file.
package org.readium.r2.shared.publication

class Publication(
    val metadata: Metadata,
    val readingOrder: List<Link> = emptyList(),
    private val resources: Map<String, ByteArray> = emptyMap()
) {

    /** The bytes of the resource at [href] (a path inside the book), or null when the book has none. */
    fun resource(href: String): ByteArray? = resources[href]
}
