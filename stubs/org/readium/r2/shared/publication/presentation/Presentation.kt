// Stand-in for the Readium kotlin toolkit's Presentation (shared module, not served): the layout of
// the publication, kept in Metadata.otherMetadata under "presentation".
package org.readium.r2.shared.publication.presentation

import org.readium.r2.shared.publication.Metadata
import org.readium.r2.shared.publication.epub.EpubLayout

data class Presentation(val layout: EpubLayout? = null)

val Metadata.presentation: Presentation
    get() = otherMetadata["presentation"] as? Presentation ?: Presentation()
