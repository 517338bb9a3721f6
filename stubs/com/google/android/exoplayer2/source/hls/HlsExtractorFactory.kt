// Stand-in for ExoPlayer 2.10/2.11's HlsExtractorFactory (not served at that line); only the default.
package com.google.android.exoplayer2.source.hls

interface HlsExtractorFactory {

    companion object {
        @JvmField
        val DEFAULT: HlsExtractorFactory = object : HlsExtractorFactory {}
    }
}
