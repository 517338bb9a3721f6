package org.readium.r2.testapp.utils

/**
 * Asset addresses for the reader screens.
 */
object ReadiumConstants {

    /** Full address of a cover, whichever base (production or staging) the stored path has. */
    fun getAssetByFromUrl(coverPath: String): String =
        com.torsalix.mobileapp.util.getAssetByFromUrl(coverPath)
}
