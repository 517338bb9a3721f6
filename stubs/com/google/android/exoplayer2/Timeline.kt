// Stand-in for ExoPlayer 2.10/2.11's Timeline (not served at that line); only named as a type.
package com.google.android.exoplayer2

abstract class Timeline
