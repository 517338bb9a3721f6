// Stand-in for ExoPlayer 2.10/2.11's ProgressiveMediaSource (not served at that line): a media
// source for a single file; only a WAV (RIFF) file's header is read, for its duration.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import java.io.DataInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ProgressiveMediaSource private constructor(override val uri: Uri) : MediaSource {

    /** Duration = size of the "data" chunk / byte rate of the "fmt " chunk. */
    override fun loadDurationMs(): Long {
        DataInputStream(MediaSource.open(uri).buffered()).use { input ->
            val head = ByteArray(12).also { input.readFully(it) }
            if (String(head, 0, 4, Charsets.US_ASCII) != "RIFF" || String(head, 8, 4, Charsets.US_ASCII) != "WAVE")
                throw IOException("unsupported media: $uri")
            var byteRate = 0L
            while (true) {
                val id = String(ByteArray(4).also { input.readFully(it) }, Charsets.US_ASCII)
                val size = Integer.reverseBytes(input.readInt()).toLong() and 0xffffffffL
                if (id == "data") {
                    if (byteRate <= 0) throw IOException("no format before the data: $uri")
                    return size * 1000 / byteRate
                }
                val body = ByteArray(size.toInt()).also { input.readFully(it) }
                if (id == "fmt ") byteRate = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt(8).toLong()
            }
        }
    }

    /**
     * The data source factory is ignored and the URI is opened directly; the library reads through
     * that factory.
     */
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri): ProgressiveMediaSource = ProgressiveMediaSource(uri)
    }
}
