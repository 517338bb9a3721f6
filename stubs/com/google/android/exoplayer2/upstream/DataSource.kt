// Stand-in for ExoPlayer 2.10/2.11's DataSource (not served at that line); only its Factory type.
package com.google.android.exoplayer2.upstream

interface DataSource {
    interface Factory
}
