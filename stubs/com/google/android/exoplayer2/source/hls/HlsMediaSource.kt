// Stand-in for ExoPlayer 2.10/2.11's HlsMediaSource (not served at that line): a media source for an
// HLS playlist URI; only the media playlist is read, for its duration (the sum of its segments').
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import java.io.IOException

class HlsMediaSource private constructor(override val uri: Uri) : MediaSource {

    override fun loadDurationMs(): Long {
        val lines = MediaSource.open(uri).bufferedReader().use { it.readLines() }
        if (lines.firstOrNull()?.trim() != "#EXTM3U") throw IOException("not an HLS playlist: $uri")
        return lines.filter { it.startsWith("#EXTINF:") }
            .sumOf { (it.removePrefix("#EXTINF:").substringBefore(',').toDouble() * 1000).toLong() }
    }

    /**
     * The data source factory and both settings are kept but never used; the library reads the
     * playlist through them.
     */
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
