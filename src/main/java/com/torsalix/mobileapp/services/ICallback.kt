package com.torsalix.mobileapp.services

import android.graphics.Bitmap

/**
 * Gets the cover bitmap once it has been loaded, or null when loading failed.
 */
interface ICallback {

    /**
     * Implementations must accept null, which means the load failed.
     */
    fun done(bitmap: Bitmap?)
}
