// Stand-in for ExoPlayer 2.10/2.11's DefaultHttpDataSource (not served at that line): its default
// timeouts.
package com.google.android.exoplayer2.upstream

class DefaultHttpDataSource private constructor() {

    companion object {
        const val DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000
        const val DEFAULT_READ_TIMEOUT_MILLIS = 8000
    }
}
