// Stand-in for ExoPlayer 2.10/2.11's DefaultTrackSelector (not served at that line).
package com.google.android.exoplayer2.trackselection

class DefaultTrackSelector : TrackSelector()
