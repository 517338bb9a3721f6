// Stand-in for ExoPlayer 2.10/2.11's TrackSelector (not served at that line); no tracks are selected.
package com.google.android.exoplayer2.trackselection

abstract class TrackSelector
