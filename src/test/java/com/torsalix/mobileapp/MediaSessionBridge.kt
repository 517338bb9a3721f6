/*
 * Routes each shadowed controller call through send, which reaches the framework callback inside
 * the running MediaService's session by reflection and posts the call to the main looper. A call
 * therefore has an effect only when service is set, and it runs only once the main looper works
 * through its queue. The flags that a session sets are kept in one field of this object. Every
 * controller shadow reads that same value, whichever session set it.
 */
package com.torsalix.mobileapp

import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.session.MediaSessionCompat
import com.torsalix.mobileapp.services.MediaService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession

/**
 * Robolectric leaves the system's media session service hollow: what a media controller sends reaches no session.
 * These shadows (listed in robolectric.properties) hand the controller's transport controls, commands and the session's
 * flags to the media service's session callback in this process, on the main thread, as Android does through the
 * session's binder.
 */
object MediaSessionBridge {
    /**
     * Assigned from outside this object. While it is null, send returns before any reflection, so
     * every shadowed call is dropped.
     */
    var service: MediaService? = null
    /**
     * Holds the last value passed to any MediaSession.setFlags. It is widened to Long because
     * MediaController.getFlags returns Long. It is 0 until a session sets flags.
     */
    private var flags = 0L

    fun send(call: MediaSession.Callback.() -> Unit) {
        // The reflective chain runs through mSession on the service, mImpl on the compat session,
        // the impl's getCallback, then mCallbackFwk on the compat callback. It ends at the
        // framework MediaSession.Callback that MediaSessionCompat wraps. If any of these members
        // is renamed, the lookups throw.
        val session = MediaService::class.java.getDeclaredField("mSession").apply { isAccessible = true }.get(service ?: return)
            as MediaSessionCompat
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(session)
        val compat = impl.javaClass.getMethod("getCallback").apply { isAccessible = true }.invoke(impl) as MediaSessionCompat.Callback
        val callback = MediaSessionCompat.Callback::class.java.getDeclaredField("mCallbackFwk").apply { isAccessible = true }
            .get(compat) as MediaSession.Callback
        // Posting keeps the callback off the caller's stack and on the main thread. The call waits
        // until the main looper is run.
        Handler(Looper.getMainLooper()).post { callback.call() }
    }

    @Implements(MediaController.TransportControls::class)
    class TransportControlsShadow {
        @Implementation fun play() = send { onPlay() }
        @Implementation fun pause() = send { onPause() }
        @Implementation fun stop() = send { onStop() }
        @Implementation fun playFromMediaId(mediaId: String, extras: Bundle?) = send { onPlayFromMediaId(mediaId, extras) }
        @Implementation fun skipToNext() = send { onSkipToNext() }
        @Implementation fun skipToPrevious() = send { onSkipToPrevious() }
        @Implementation fun seekTo(pos: Long) = send { onSeekTo(pos) }
        /**
         * A null args becomes an empty Bundle before it reaches onCustomAction.
         */
        @Implementation fun sendCustomAction(action: String, args: Bundle?) = send { onCustomAction(action, args ?: Bundle()) }
    }

    @Implements(MediaController::class)
    class MediaControllerShadow : ShadowMediaController() {
        @Implementation fun sendCommand(command: String, args: Bundle?, cb: ResultReceiver?) = send { onCommand(command, args, cb) }
        @Implementation fun getFlags(): Long = flags
    }

    @Implements(MediaSession::class)
    class MediaSessionShadow : ShadowMediaSession() {
        @Implementation fun setFlags(sessionFlags: Int) { flags = sessionFlags.toLong() }
    }
}
