package com.torsalix.mobileapp.players

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

/**
 * Base of the media players driven by the media service: play, pause and stop go through the
 * final methods here, which hand over to the player's own onPlay, onPause and onStop.
 */
abstract class PlayerAdapter(context: Context) {

    abstract fun playFromMedia(metadata: MediaMetadataCompat)

    abstract fun getCurrentMedia(): MediaMetadataCompat

    abstract fun isPlaying(): Boolean

    protected abstract fun onPlay()

    protected abstract fun onPause()

    protected abstract fun onStop()

    abstract fun seekTo(position: Long)

    abstract fun setVolume(volume: Float)

    abstract fun setSpeed(speed: Float)

    fun play() {
        onPlay()
    }

    fun pause() {
        onPause()
    }

    fun stop() {
        onStop()
    }
}
