// Stand-in for ExoPlayer 2.10/2.11's SimpleExoPlayer (not served at that line). No audio is decoded:
// it keeps the player state (play-when-ready, position set by seekTo, playback parameters, volume,
// playback state) and reports the changes to the listeners added, as the real player does. The
// duration is unknown (TIME_UNSET) and the position does not move on its own.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource

class SimpleExoPlayer internal constructor() {

    private val listeners = mutableListOf<Player.EventListener>()
    private val analyticsListeners = mutableListOf<AnalyticsListener>()
    private var mediaSource: MediaSource? = null
    private var playbackState = Player.STATE_IDLE
    private var positionMs = 0L

    var playWhenReady: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                listeners.toList().forEach { it.onPlayerStateChanged(value, playbackState) }
            }
        }

    var playbackParameters: PlaybackParameters = PlaybackParameters(1f)
        set(value) {
            field = value
            listeners.toList().forEach { it.onPlaybackParametersChanged(value) }
        }

    var volume: Float = 1f

    val currentPosition: Long
        get() = positionMs

    val contentPosition: Long
        get() = positionMs

    val duration: Long
        get() = TIME_UNSET

    fun addListener(listener: Player.EventListener?) {
        if (listener != null) listeners.add(listener)
    }

    fun addAnalyticsListener(listener: AnalyticsListener?) {
        if (listener != null) analyticsListeners.add(listener)
    }

    fun prepare(mediaSource: MediaSource?) {
        this.mediaSource = mediaSource
        positionMs = 0L
        changeState(Player.STATE_BUFFERING)
        changeState(Player.STATE_READY)
    }

    fun seekTo(positionMs: Long) {
        analyticsListeners.toList().forEach { it.onSeekStarted(eventTime(this.positionMs)) }
        this.positionMs = positionMs
        listeners.toList().forEach { it.onSeekProcessed() }
        analyticsListeners.toList().forEach { it.onSeekProcessed(eventTime(positionMs)) }
    }

    fun release() {
        mediaSource = null
        playbackState = Player.STATE_IDLE
        listeners.clear()
        analyticsListeners.clear()
    }

    private fun changeState(state: Int) {
        playbackState = state
        listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, state) }
    }

    private fun eventTime(eventPositionMs: Long) =
        AnalyticsListener.EventTime(eventPositionMs, positionMs)

    private companion object {
        /** Time not known, as ExoPlayer's C.TIME_UNSET. */
        const val TIME_UNSET = Long.MIN_VALUE + 1
    }
}
