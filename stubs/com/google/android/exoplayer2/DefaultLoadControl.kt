// Stand-in for ExoPlayer 2.10/2.11's DefaultLoadControl (not served at that line); nothing is buffered.
package com.google.android.exoplayer2

class DefaultLoadControl
