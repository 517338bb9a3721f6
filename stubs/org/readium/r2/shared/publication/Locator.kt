// Stand-in for the Readium kotlin toolkit's Locator (shared module, not served): a location in a
// publication's resource.
package org.readium.r2.shared.publication

data class Locator(
    val href: String,
    val type: String,
    val title: String? = null,
    val locations: Locations = Locations()
) {

    /**
     * [progression]: within the resource, 0.0 to 1.0; [position]: index in the publication's
     * position list, from 1; [totalProgression]: within the whole publication, 0.0 to 1.0.
     */
    data class Locations(
        val progression: Double? = null,
        val position: Int? = null,
        val totalProgression: Double? = null
    )
}
