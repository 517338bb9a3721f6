// Stand-in for ExoPlayer 2.10/2.11's MediaSource (not served at that line): the media's URI.
package com.google.android.exoplayer2.source

import android.net.Uri

interface MediaSource {
    val uri: Uri
}
