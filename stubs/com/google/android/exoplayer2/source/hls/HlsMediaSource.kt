// Stand-in for ExoPlayer 2.10/2.11's HlsMediaSource (not served at that line): a media source for an
// HLS playlist URI; nothing is loaded.
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

class HlsMediaSource private constructor(override val uri: Uri) : MediaSource {

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        private var extractorFactory: HlsExtractorFactory = HlsExtractorFactory.DEFAULT
        private var allowChunklessPreparation = false

        fun setExtractorFactory(extractorFactory: HlsExtractorFactory): Factory {
            this.extractorFactory = extractorFactory
            return this
        }

        fun setAllowChunklessPreparation(allowChunklessPreparation: Boolean): Factory {
            this.allowChunklessPreparation = allowChunklessPreparation
            return this
        }

        fun createMediaSource(uri: Uri): HlsMediaSource = HlsMediaSource(uri)
    }
}
