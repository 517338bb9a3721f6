package com.torsalix.mobileapp.util

import android.content.Context
import android.content.SharedPreferences

/**
 * App settings kept in SharedPreferences: the API token stored after a login (the master key),
 * the profile-update flags and the last playlist state of the media service.
 */
class MyPreferenceManager(context: Context) {

    /**
     * MODE_PRIVATE keeps this file, which holds the API token, readable only by this app.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Empty or null while nobody is logged in.
     */
    fun getMasterKey(): String? = preferences.getString(MASTER_KEY, null)

    fun saveMasterKey(masterKey: String) = preferences.put(MASTER_KEY, masterKey)

    fun getIsUpdateContentProfile(): Boolean = preferences.get(IS_UPDATE_CONTENT_PROFILE, false)

    fun setIsUpdateContentProfile(isUpdated: Boolean) =
        preferences.put(IS_UPDATE_CONTENT_PROFILE, isUpdated)

    fun getIsUpdateProgressProfile(): Boolean = preferences.get(IS_UPDATE_PROGRESS_PROFILE, false)

    fun setIsUpdateProgressProfile(isUpdated: Boolean) =
        preferences.put(IS_UPDATE_PROGRESS_PROFILE, isUpdated)

    fun savePlaylistId(playlistId: String) = preferences.put(ConstantsKotlin.PLAYLIST_ID, playlistId)

    fun saveQueuePosition(queuePosition: Int) =
        preferences.put(ConstantsKotlin.MEDIA_SAVE_QUEUE_POSITION, queuePosition)

    fun saveLastPlayedMedia(mediaId: String?) =
        preferences.edit().putString(ConstantsKotlin.NOW_PLAYING, mediaId).commit()

    companion object {
        // Renaming the file or any key loses the values already stored on devices.
        private const val PREFERENCES_NAME = "com.torsalix.mobileapp.PREFERENCES"
        private const val MASTER_KEY = "MASTER_KEY"
        private const val IS_UPDATE_CONTENT_PROFILE = "IS_UPDATE_CONTENT_PROFILE"
        private const val IS_UPDATE_PROGRESS_PROFILE = "IS_UPDATE_PROGRESS_PROFILE"
    }
}
