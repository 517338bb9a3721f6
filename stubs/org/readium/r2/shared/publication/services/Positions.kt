// Stand-in for the Readium kotlin toolkit's positions service (shared module, not served): a reflowable resource
// gets one position for each started 1024 bytes of its content, a fixed-layout resource one position.
package org.readium.r2.shared.publication.services

import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.epub.EpubLayout
import org.readium.r2.shared.publication.presentation.presentation

suspend fun Publication.positions(): List<Locator> {
    val fixed = metadata.presentation.layout == EpubLayout.FIXED
    val perResource = readingOrder.map { link ->
        val size = resource(link.href)?.size ?: 0
        val count = if (fixed) 1 else maxOf(1, (size + 1023) / 1024)
        (0 until count).map { index ->
            Locator(link.href, link.type ?: "", link.title, Locator.Locations(progression = index.toDouble() / count))
        }
    }.flatten()
    return perResource.mapIndexed { index, locator ->
        locator.copy(locations = locator.locations.copy(
            position = index + 1,
            totalProgression = index.toDouble() / perResource.size
        ))
    }
}
