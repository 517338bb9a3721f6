// Stand-in for ExoPlayer 2.10/2.11's DefaultHttpDataSourceFactory (not served at that line): keeps
// its settings; no data is read.
package com.google.android.exoplayer2.upstream

class DefaultHttpDataSourceFactory(
    private val userAgent: String,
    private val listener: TransferListener?,
    private val connectTimeoutMillis: Int,
    private val readTimeoutMillis: Int,
    private val allowCrossProtocolRedirects: Boolean
) : DataSource.Factory
