package com.torsalix.mobileapp.players

import android.support.v4.media.session.PlaybackStateCompat

/**
 * Receives what the player reports: state changes, the media now playing, seek bar progress,
 * the end of a chapter and the end of the playlist.
 */
interface PlaybackInfoListener {

    fun onPlaybackStateChange(state: PlaybackStateCompat)

    fun updateUI(newMediaId: String?)

    fun onPlaylistFinished(productTitle: String?, productId: String?, productCoverPath: String)

    fun onPlaybackComplete()

    fun onSeekTo(progress: Long, max: Long)
}
