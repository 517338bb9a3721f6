// Stand-in for ExoPlayer 2.10/2.11's ExoPlayerFactory (not served at that line): builds the
// stand-in SimpleExoPlayer; renderers, track selector and load control are not used by it.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.TrackSelector

object ExoPlayerFactory {

    @JvmStatic
    fun newSimpleInstance(
        context: Context,
        renderersFactory: DefaultRenderersFactory?,
        trackSelector: TrackSelector?,
        loadControl: DefaultLoadControl
    ): SimpleExoPlayer = SimpleExoPlayer()
}
