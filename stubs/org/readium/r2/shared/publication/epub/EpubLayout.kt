// Stand-in for the Readium kotlin toolkit's EpubLayout (shared module, not served).
package org.readium.r2.shared.publication.epub

enum class EpubLayout {
    FIXED,
    REFLOWABLE
}
