/*
 * Factory that returns a new MediaPlayer on every call.
 */
package com.torsalix.mobileapp.ui.product

import android.media.MediaPlayer

internal object SampleMediaPlayerProvider : () -> MediaPlayer {

    override fun invoke() = MediaPlayer()
}
