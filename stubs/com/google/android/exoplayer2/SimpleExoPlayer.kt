// Stand-in for ExoPlayer 2.10/2.11's SimpleExoPlayer (not served at that line). No audio is decoded:
// it keeps the player state (play-when-ready, playback parameters, volume, playback state), loads the
// prepared media's duration off the main thread (buffering, then ready), advances the position with
// the clock while ready and playing at the set speed, seeks, ends at the media's duration and reports
// the changes to the listeners added, as the real player does.
package com.google.android.exoplayer2

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource

class SimpleExoPlayer internal constructor() {

    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private val listeners = mutableListOf<Player.EventListener>()
    private val analyticsListeners = mutableListOf<AnalyticsListener>()
    private var mediaSource: MediaSource? = null
    private var playbackState = Player.STATE_IDLE
    private var durationMs = TIME_UNSET
    // The position at baseRealtimeMs; while advancing it moves on from there with the clock.
    private var basePositionMs = 0L
    private var baseRealtimeMs = 0L
    private val endCheck = Runnable { update() }

    var playWhenReady: Boolean = false
        set(value) {
            if (field != value) {
                fixPosition()
                field = value
                update()
                listeners.toList().forEach { it.onPlayerStateChanged(value, playbackState) }
            }
        }

    /**
     * Every set is reported, even an equal one; the library ignores parameters equal to the
     * current ones.
     */
    var playbackParameters: PlaybackParameters = PlaybackParameters(1f)
        set(value) {
            fixPosition()
            field = value
            update()
            listeners.toList().forEach { it.onPlaybackParametersChanged(value) }
        }

    var volume: Float = 1f

    private val advancing: Boolean
        get() = playWhenReady && playbackState == Player.STATE_READY

    val currentPosition: Long
        get() {
            if (!advancing) return basePositionMs
            val moved = ((SystemClock.elapsedRealtime() - baseRealtimeMs) * playbackParameters.speed).toLong()
            return if (durationMs == TIME_UNSET) basePositionMs + moved else minOf(basePositionMs + moved, durationMs)
        }

    val contentPosition: Long
        get() = currentPosition

    val duration: Long
        get() = durationMs

    fun addListener(listener: Player.EventListener?) {
        if (listener != null) listeners.add(listener)
    }

    fun addAnalyticsListener(listener: AnalyticsListener?) {
        if (listener != null) analyticsListeners.add(listener)
    }

    /** Buffering while the media's duration loads on a background thread; ready (or an error) once it has. */
    fun prepare(mediaSource: MediaSource?) {
        this.mediaSource = mediaSource
        basePositionMs = 0L
        baseRealtimeMs = SystemClock.elapsedRealtime()
        durationMs = TIME_UNSET
        changeState(Player.STATE_BUFFERING)
        val source = mediaSource ?: return
        Thread {
            val loaded = try { Result.success(source.loadDurationMs()) } catch (e: Exception) { Result.failure(e) }
            handler.post {
                if (this.mediaSource !== source) return@post
                loaded.onSuccess {
                    durationMs = it
                    basePositionMs = minOf(basePositionMs, it)
                    changeState(Player.STATE_READY)
                }.onFailure { e ->
                    changeState(Player.STATE_IDLE)
                    listeners.toList().forEach { it.onPlayerError(ExoPlaybackException(e)) }
                }
            }
        }.start()
    }

    fun seekTo(positionMs: Long) {
        analyticsListeners.toList().forEach { it.onSeekStarted(eventTime(currentPosition)) }
        basePositionMs = if (durationMs == TIME_UNSET) maxOf(0L, positionMs) else positionMs.coerceIn(0L, durationMs)
        baseRealtimeMs = SystemClock.elapsedRealtime()
        if (playbackState == Player.STATE_ENDED && basePositionMs < durationMs) changeState(Player.STATE_READY) else update()
        // Sent before seekTo returns; the library sends it later, once its playback thread has
        // done the seek.
        listeners.toList().forEach { it.onSeekProcessed() }
        analyticsListeners.toList().forEach { it.onSeekProcessed(eventTime(basePositionMs)) }
    }

    fun release() {
        handler.removeCallbacks(endCheck)
        mediaSource = null
        playbackState = Player.STATE_IDLE
        listeners.clear()
        analyticsListeners.clear()
    }

    private fun fixPosition() {
        basePositionMs = currentPosition
        baseRealtimeMs = SystemClock.elapsedRealtime()
    }

    private fun changeState(state: Int) {
        fixPosition()
        playbackState = state
        update()
        listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, state) }
    }

    /** Ends the media once the position reaches its duration; else checks again when it is due to. */
    private fun update() {
        handler.removeCallbacks(endCheck)
        if (!advancing || durationMs == TIME_UNSET) return
        if (currentPosition >= durationMs) {
            changeState(Player.STATE_ENDED)
        } else {
            val left = ((durationMs - currentPosition) / playbackParameters.speed).toLong()
            handler.postDelayed(endCheck, maxOf(1L, left))
        }
    }

    private fun eventTime(eventPositionMs: Long) =
        AnalyticsListener.EventTime(eventPositionMs, currentPosition)

    private companion object {
        /** Time not known, as ExoPlayer's C.TIME_UNSET. */
        const val TIME_UNSET = Long.MIN_VALUE + 1
    }
}
