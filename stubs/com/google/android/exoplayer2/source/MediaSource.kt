// Stand-in for ExoPlayer 2.10/2.11's MediaSource (not served at that line): the media's URI, and the
// loading of its duration that the stand-in player does while buffering.
package com.google.android.exoplayer2.source

import android.net.Uri
import java.io.File
import java.io.InputStream
import java.net.URL

interface MediaSource {
    val uri: Uri

    /** Reads the media and gives its duration in milliseconds; throws when it cannot be read. */
    fun loadDurationMs(): Long

    companion object {
        /** A local path (with or without file:) or an http(s) URL. */
        internal fun open(uri: Uri): InputStream =
            if (uri.scheme == null || uri.scheme == "file") File(uri.path!!).inputStream() else URL(uri.toString()).openStream()
    }
}
