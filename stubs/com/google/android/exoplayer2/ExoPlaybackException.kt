// Stand-in for ExoPlayer 2.10/2.11's ExoPlaybackException (not served at that line).
package com.google.android.exoplayer2

class ExoPlaybackException(cause: Throwable?) : Exception(cause)
