package com.torsalix.mobileapp.players;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Receives what the player reports: state changes, the media now playing, seek bar progress,
 * the end of a chapter and the end of the playlist.
 */
public interface PlaybackInfoListener {

    void onPlaybackStateChange(PlaybackStateCompat state);

    /**
     * newMediaId is the media now playing.
     */
    void updateUI(String newMediaId);

    /**
     * Called with the title, id and cover path of the finished product.
     */
    void onPlaylistFinished(String productTitle, String productId, String productCoverPath);

    void onPlaybackComplete();

    void onSeekTo(long progress, long max);
}
