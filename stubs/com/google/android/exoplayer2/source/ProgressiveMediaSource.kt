// Stand-in for ExoPlayer 2.10/2.11's ProgressiveMediaSource (not served at that line): a media
// source for a single file; nothing is loaded.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource

class ProgressiveMediaSource private constructor(override val uri: Uri) : MediaSource {

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri): ProgressiveMediaSource = ProgressiveMediaSource(uri)
    }
}
