// Stand-in for ExoPlayer 2.10/2.11's DefaultDataSourceFactory (not served at that line): keeps its
// settings; no data is read.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultDataSourceFactory private constructor(
    context: Context,
    private val userAgent: String?,
    private val baseDataSourceFactory: DataSource.Factory?
) : DataSource.Factory {

    constructor(context: Context, userAgent: String) : this(context, userAgent, null)

    constructor(context: Context, baseDataSourceFactory: DataSource.Factory) : this(context, null, baseDataSourceFactory)
}
