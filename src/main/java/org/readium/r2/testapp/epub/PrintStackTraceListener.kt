package org.readium.r2.testapp.epub

import com.google.android.gms.tasks.OnFailureListener

/**
 * Failure listener that prints the exception's stack trace.
 */
internal object PrintStackTraceListener : OnFailureListener {

    /**
     * This only prints the trace; the failure is not rethrown.
     */
    override fun onFailure(exception: Exception) {
        exception.printStackTrace()
    }
}
