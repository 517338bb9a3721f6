/*
 * Builds the one notification of the media service. The constructor takes the system
 * NotificationManager from the service and registers the silent channel if it is not there yet.
 * After that, buildNotification can be called any number of times. Each call turns the session's
 * playback state, the item's description and an optional cover bitmap into a MediaStyle
 * notification tied to the session token. Each call also makes a new tap intent that relaunches
 * the app.
 */
package com.torsalix.mobileapp.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.services.MediaService

/**
 * Builds the media notification of the media service on its own channel. Play and pause are
 * reached through the media session the notification is tied to.
 */
class MediaNotificationManager(private val mediaService: MediaService) {

    val notificationManager: NotificationManager =
        mediaService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Channels exist only from Android 8.0; a low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW))
        }
    }

    fun buildNotification(
        state: PlaybackStateCompat,
        token: MediaSessionCompat.Token?,
        description: MediaDescriptionCompat,
        bitmap: Bitmap?
    ): Notification {
        // Only STATE_PLAYING counts as playing. Buffering, paused and stopped all give false,
        // which shows ic_pause_small and lets the user swipe the notification away.
        val isPlaying = state.state == PlaybackStateCompat.STATE_PLAYING
        // A null token or bitmap still builds a notification, just without that part.
        // VISIBILITY_PUBLIC shows the title and subtitle on the lock screen as well.
        return NotificationCompat.Builder(mediaService, CHANNEL_ID)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(token))
            .setSmallIcon(if (isPlaying) R.drawable.ic_play_small else R.drawable.ic_pause_small)
            .setContentTitle(description.title)
            .setContentText(description.subtitle)
            .setLargeIcon(bitmap)
            .setContentIntent(createContentIntent())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(isPlaying)
            .build()
    }

    /** Opens the app when the notification is tapped. */
    private fun createContentIntent(): PendingIntent? {
        // With no launcher activity for the package, this yields null and the notification gets no
        // tap action.
        val intent = mediaService.packageManager.getLaunchIntentForPackage(mediaService.packageName)
            ?: return null
        // FLAG_IMMUTABLE exists only from API 23, so older systems get no flags.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        // The request code is fixed, so a call with an equal launch intent matches the
        // PendingIntent made earlier instead of adding another.
        return PendingIntent.getActivity(mediaService, REQUEST_CODE, intent, flags)
    }

    companion object {
        private const val CHANNEL_ID = "com.torsalix.mobileapp.MEDIA_CHANNEL"
        /**
         * The channel name is the label the user sees for this channel in the system notification
         * settings.
         */
        private const val CHANNEL_NAME = "Reprodução de áudio"
        private const val REQUEST_CODE = 501
    }
}
