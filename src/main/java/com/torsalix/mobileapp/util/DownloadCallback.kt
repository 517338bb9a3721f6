package com.torsalix.mobileapp.util

import android.net.NetworkInfo

/**
 * Receives the progress and the result of a download of type T.
 */
interface DownloadCallback<T> {
    /**
     * result may arrive as null, so implementations must handle it.
     */
    fun updateFromDownload(result: T?)

    fun getActiveNetwork(): NetworkInfo

    fun progressCallback(progressCode: Int, percentComplete: Int)

    fun onCancelDownload()
}
