package com.torsalix.mobileapp.ui

import android.support.v4.media.MediaMetadataCompat

import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.util.MyPreferenceManager

/**
 * What fragments hosted by MainActivity use of it for playback.
 */
interface IMainActivity {
    fun getMyPreferenceManager(): MyPreferenceManager

    fun getMyApplicationInstance(): ThePilgrimApplication

    /**
     * queuePosition is where mediaItem sits in the playlist given by playlistId.
     */
    fun onMediaSelected(playlistId: String, mediaItem: MediaMetadataCompat, queuePosition: Int)
}
