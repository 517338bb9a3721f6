// Stand-in for ExoPlayer 2.10/2.11's AnalyticsListener (not served at that line): the seek callbacks
// the app implements and the event time they carry.
package com.google.android.exoplayer2.analytics

/**
 * The library's EventTime also carries the clock time, the timeline and the window index.
 */
interface AnalyticsListener {

    /**
     * [eventPlaybackPositionMs]: the position the event is about (the landing position of a
     * processed seek); [currentPlaybackPositionMs]: the player's position when the event was sent.
     */
    class EventTime(
        @JvmField val eventPlaybackPositionMs: Long,
        @JvmField val currentPlaybackPositionMs: Long
    )

    fun onSeekStarted(eventTime: EventTime?) {}

    fun onSeekProcessed(eventTime: EventTime?) {}
}
