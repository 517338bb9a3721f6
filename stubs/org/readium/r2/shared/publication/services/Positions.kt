// Stand-in for the Readium kotlin toolkit's positions service (shared module, not served): without a
// renderer to paginate, each resource of the reading order counts as one position.
package org.readium.r2.shared.publication.services

import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

suspend fun Publication.positions(): List<Locator> =
    readingOrder.mapIndexed { index, link ->
        Locator(
            href = link.href,
            type = link.type ?: "",
            title = link.title,
            locations = Locator.Locations(
                progression = 0.0,
                position = index + 1,
                totalProgression = index.toDouble() / readingOrder.size
            )
        )
    }
