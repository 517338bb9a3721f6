// Stand-in for ExoPlayer 2.10/2.11's DefaultRenderersFactory (not served at that line); no renderers.
package com.google.android.exoplayer2

import android.content.Context

class DefaultRenderersFactory(context: Context)
