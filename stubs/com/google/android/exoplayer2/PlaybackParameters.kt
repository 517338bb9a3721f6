// Stand-in for ExoPlayer 2.10/2.11's PlaybackParameters (not served at that line): the playback speed.
package com.google.android.exoplayer2

/**
 * Any speed is taken here; the library rejects a speed of zero or less.
 */
class PlaybackParameters(@JvmField val speed: Float)
