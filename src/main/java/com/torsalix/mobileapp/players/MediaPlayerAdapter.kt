/*
 * Plays one audio chapter at a time through an ExoPlayer, either from an encrypted file already in
 * local storage or from an HLS stream whose temporary URL is fetched from the streaming API. The
 * path is playFromMedia, then playFile, which decides whether to reuse or rebuild the player, then
 * createAndPlayMedia, which prepares the source, applies the stored speed, seeks to the saved
 * chapter position and starts playback. Each control call records the new state in mState and
 * publishes a PlaybackStateCompat and a UI update to the PlaybackInfoListener. Alongside playback,
 * listening sessions are bracketed: openUserUsage notes a start position and time, closeUserUsage
 * writes a usage record to Firestore, and saveConsumption merges the latest position, and these
 * calls are paired around play, pause, seek, stop and media changes. A Handler loop reports
 * position every 100 ms while playing and signals completion.
 */
package com.torsalix.mobileapp.players

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast

import com.amplitude.api.Amplitude
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.data.local.models.DecryptorKey
import com.torsalix.mobileapp.data.local.models.StreamingPath
import com.torsalix.mobileapp.data.local.models.UserUsageMedia
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.exceptions.CorruptedFileException
import com.torsalix.mobileapp.util.createFile
import com.torsalix.mobileapp.util.decipherAndWriteAudioOnLocalStorage
import com.torsalix.mobileapp.util.hasInternetConnection

import es.dmoral.toasty.Toasty

import io.realm.Realm

import java.io.File
import java.util.Date

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * Exoplayer
 */

class MediaPlayerAdapter(context: Context, private val mPlaybackInfoListener: PlaybackInfoListener) : PlayerAdapter(context) {
    /**
     * Set only by setSpeed; updateExoplayerParameters checks isInitialized, so a speed chosen
     * before any player exists is still applied to every player built later.
     */
    private lateinit var playbackParameters: PlaybackParameters
    private val firestore = FirebaseFirestore.getInstance()


    /**
     * Metadata of the chapter now loaded; playFile sets it before the player is built, and most
     * methods read it with !!, so they assume a chapter has been started.
     */
    private var mCurrentMedia: MediaMetadataCompat? = null
    /**
     * Last state given to setNewState; availableActions branches on it, and seekTo republishes it
     * unchanged so only the reported position moves.
     */
    private var mState: Int = 0
    /**
     * Set when the state becomes STOPPED and cleared by playFile, which then reloads even when the
     * requested media id equals the current one.
     */
    private var mCurrentMediaPlayedToCompletion: Boolean = false
    private var mRenderersFactory: DefaultRenderersFactory? = null
    private var mDataSourceFactory: DataSource.Factory? = null
    private var mTrackSelector: TrackSelector? = null


    private val mContext: Context
    /**
     * Null means no player; release sets it back to null, and initializeExoPlayer builds a new one
     * only in that case.
     */
    private var mExoPlayer: SimpleExoPlayer? = null
    /**
     * Both listeners are created once and kept across releases, so the same objects are attached
     * to each new player.
     */
    private var mExoPlayerEventListener: ExoPlayerEventListener? = null
    private var mExoPlayerAnalyticsEventListener: AnalyticsListener? = null


    //HLS
    private val userAgent: String = "ThePilgrimApplication"


    private var currentUserUsageMedia: UserUsageMedia? = null

    /**
     * Start of the open usage session, in whole seconds, paired with userUsageInitialDate;
     * closeUserUsage adds the end values when the session ends.
     */
    private var userUsageInitialPosition: Int = 0
    private var userUsageInitialDate: com.google.firebase.Timestamp = com.google.firebase.Timestamp(Date())

    /**
     * Wall-clock milliseconds when buffering last began, used only to log how long it took to
     * reach READY.
     */
    private var mStartTime: Long = 0


    init {
        // The application context lives as long as the process and is used for player creation,
        // toasts, resources and the device setting lookup.
        mContext = context.applicationContext
    }

    /**
     * Does nothing when a player already exists, so callers that need a fresh player must call
     * release first, as playFile does.
     */
    private fun initializeExoPlayer() {
        if (mExoPlayer == null) {
            // 1. Create a default TrackSelector
            mTrackSelector = DefaultTrackSelector()

            // 2. Create renderers factory
            mRenderersFactory = DefaultRenderersFactory(mContext)

            // 3. Create datasource factory
            mDataSourceFactory = DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "AudioStreamer"))

            // 4. Create the player
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, mRenderersFactory, mTrackSelector, DefaultLoadControl())
            // Reused if it already exists, so a rebuilt player gets the same listener instance.
            if (mExoPlayerEventListener == null) {
                mExoPlayerEventListener = ExoPlayerEventListener()
            }

            mExoPlayer?.addListener(mExoPlayerEventListener)

            if (mExoPlayerAnalyticsEventListener == null) {
                mExoPlayerAnalyticsEventListener = analyticsListener()
            }
            mExoPlayer!!.addAnalyticsListener(mExoPlayerAnalyticsEventListener)
        }
    }

    /**
     * Seeks split the usage record in two: onSeekStarted closes the session at the position before
     * the jump and onSeekProcessed opens a new one at the target. Both act only while
     * playWhenReady is true, so seeks made while paused, when no session is open, record nothing.
     * Example: playing from 30 s, a seek at 75 s to 120 s closes usage 30 to 75 and opens one at
     * 120.
     */
    private fun analyticsListener() = object : AnalyticsListener {
        override fun onSeekProcessed(eventTime: AnalyticsListener.EventTime?) {
            super.onSeekProcessed(eventTime)
            if (mExoPlayer != null && mExoPlayer!!.playWhenReady) {
                // Milliseconds become whole seconds by integer division, e.g. 125900 ms gives 125;
                // the position is then saved at once.
                openUserUsage(eventTime?.eventPlaybackPositionMs?.div(1000)?.toInt()!!)
                saveConsumption()
            }
        }

        override fun onSeekStarted(eventTime: AnalyticsListener.EventTime?) {
            super.onSeekStarted(eventTime)
            if (mExoPlayer != null && mExoPlayer!!.playWhenReady) {
                closeUserUsage(eventTime?.currentPlaybackPositionMs?.div(1000)?.toInt() ?: 0)
            }
        }
    }

    // Open an user usage
    private fun openUserUsage(initialPosition: Int) {
        // Only stores the values in memory; nothing is written until closeUserUsage runs.
        userUsageInitialPosition = initialPosition
        userUsageInitialDate = com.google.firebase.Timestamp(Date())
    }

    // Close an user usage
    private fun closeUserUsage(finalPosition: Int) {

        // Writes one usage record as a new auto-id document under users, then the profile id, then
        // usages, then the parent id, then a collection named by the chapter's media id. Start and
        // end times are Firestore timestamps and positions are whole seconds. The media id is
        // parsed with toLong, so it must be numeric.
        val eventTime = hashMapOf(
                "start" to userUsageInitialDate,
                "end" to com.google.firebase.Timestamp(Date())
        )

        val usagePosition = hashMapOf(
                "start" to userUsageInitialPosition,
                "end" to finalPosition
        )

        val userUsage: HashMap<String, Any?> = hashMapOf(
                "chapter_id" to mCurrentMedia!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).toLong(),
                "format" to mCurrentMedia!!.getString("com.torsalix.mobileapp.FORMAT_TYPE"),
                "tester" to ThePilgrimApplication.getInstance()?.profile?.isTester,
                "event_time" to eventTime,
                "device_id" to Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID),
                "os_details" to "Android",
                "position" to usagePosition
        )

        val firestoreUser = firestore.collection("users").document(ThePilgrimApplication.getInstance()?.profile?.id.toString()).collection("usages")
        firestoreUser.document(mCurrentMedia!!.getString("com.torsalix.mobileapp.METADATA_PARENT_ID")).collection(mCurrentMedia!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).toString()).add(userUsage)
    }


    /**
     * Keeps one position document per product, keyed by the parent id under users, then the
     * profile id, then positions; SetOptions.merge replaces the three fields and keeps any others
     * already there. Position is in whole seconds, e.g. 61999 ms gives 61. Does nothing without a
     * player.
     */
    fun saveConsumption() {
        if (mExoPlayer != null) {
            val data = hashMapOf(
                    "chapter_id" to mCurrentMedia!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).toLong(),
                    "current_location" to mExoPlayer!!.currentPosition / 1000,
                    "date" to com.google.firebase.Timestamp(Date())
            )
            firestore.collection("users").document(ThePilgrimApplication.getInstance()?.profile?.id.toString()).collection("positions").document(mCurrentMedia!!.getString("com.torsalix.mobileapp.METADATA_PARENT_ID")).set(data, SetOptions.merge())
        }
    }

    // Close an user usage
    private fun closeUserUsageWithExoplayerData() {
        // Ends the open session at the player's current position in whole seconds; skipped when
        // there is no player.
        if (mExoPlayer != null)
            closeUserUsage((mExoPlayer!!.currentPosition / 1000).toInt())
    }

    /**
     * The listeners stay in their fields, so the next initializeExoPlayer re-adds them to the new
     * player.
     */
    private fun release() {
        if (mExoPlayer != null) {
            mExoPlayer!!.release()
            mExoPlayer = null
        }
    }

    /**
     * Acts only when not already playing, so a repeated play does not open a second session.
     * Order: start the player, publish PLAYING, open a session at the current second, save the
     * position, then log the analytics event with device, position, product and chapter.
     */
    override fun onPlay() {
        if (mExoPlayer != null && !mExoPlayer!!.playWhenReady) {
            mExoPlayer!!.playWhenReady = true
            setNewState(PlaybackStateCompat.STATE_PLAYING)

            openUserUsage((mExoPlayer!!.currentPosition / 1000).toInt())
            saveConsumption()

            // [PRODUCT ANALYTICS][AMPLITUDE]
            val playAudio = JSONObject()

            playAudio.put("Device ID", Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID))
            playAudio.put("OS Details", "Android")
            playAudio.put("Event Time", com.google.firebase.Timestamp(Date()))
            playAudio.put("Position", (mExoPlayer!!.currentPosition / 1000).toInt())

            playAudio.put("Product ID", mCurrentMedia!!.getString("com.torsalix.mobileapp.METADATA_PARENT_ID"))
            playAudio.put("Chapter ID", mCurrentMedia!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))


            Amplitude.getInstance().logEvent("Play Audio", playAudio)
        }
    }

    /**
     * Mirrors onPlay and acts only while playing: stop, publish PAUSED, save the position, then
     * close the session at the current second.
     */
    override fun onPause() {
        if (mExoPlayer != null && mExoPlayer!!.playWhenReady) {
            mExoPlayer!!.playWhenReady = false
            setNewState(PlaybackStateCompat.STATE_PAUSED)

            saveConsumption()

            closeUserUsageWithExoplayerData()
        }
    }

    override fun playFromMedia(metadata: MediaMetadataCompat) {
        // The loop started here reposts only if playing at its first tick, so createAndPlayMedia
        // starts it again after prepare.
        startTrackingPlayback()
        playFile(metadata)
    }

    /**
     * Assumes a chapter has been loaded through playFile.
     */
    override fun getCurrentMedia(): MediaMetadataCompat = mCurrentMedia!!

    override fun isPlaying(): Boolean = mExoPlayer != null && mExoPlayer!!.playWhenReady


    /**
     * STOPPED is published first, which sets mCurrentMediaPlayedToCompletion so the next playFile
     * reloads the media; the position is reported from the still-live player before release.
     */
    override fun onStop() {
        Log.d(TAG, "onStop: stopped")
        setNewState(PlaybackStateCompat.STATE_STOPPED)

        // A session is open only while playing, so it is closed only in that case.
        if (mExoPlayer != null && mExoPlayer!!.playWhenReady) {

            closeUserUsageWithExoplayerData()
        }
        release()
    }

    /**
     * Position is in milliseconds; session bookkeeping for the jump is done by the analytics
     * listener, not here.
     */
    override fun seekTo(position: Long) {
        if (mExoPlayer != null) {
            mExoPlayer!!.seekTo(position)
            setNewState(mState)
        }
    }

    override fun setVolume(volume: Float) {
        if (mExoPlayer != null) {
            mExoPlayer!!.volume = volume
        }
    }

    /**
     * Stored for players built later and applied at once if a player exists; e.g. 1.5 plays at one
     * and a half times normal speed.
     */
    override fun setSpeed(speed: Float) {
        playbackParameters = PlaybackParameters(speed)
        val parameters = PlaybackParameters(speed)
        if (mExoPlayer != null) {
            mExoPlayer!!.playbackParameters = parameters
        }
    }

    private fun showErrorMessage() {
        mContext.run {
            Toasty.normal(this, this.getString(R.string.an_error_has_occurred_try_again), Toast.LENGTH_LONG).show()
        }
    }

    private fun showNormalToast(message: Int) {
        mContext.run {
            Toasty.normal(this, this.getString(message), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * If something is playing, its session is closed and its position saved before anything else,
     * so switching chapters never leaves a session open across two chapters.
     */
    private fun playFile(metaData: MediaMetadataCompat) {
        if (mExoPlayer != null && mExoPlayer?.playWhenReady!!) {
            closeUserUsageWithExoplayerData()
            saveConsumption()
        }

        val mediaId: String? = metaData.description.mediaId
        // Example: current id 42, request 42 and not stopped since, so no reload; request 43, or
        // 42 after a stop, so the player is rebuilt.
        var mediaChanged = mCurrentMedia == null || mediaId != mCurrentMedia?.description?.mediaId
        if (mCurrentMediaPlayedToCompletion) {
            // Last audio file was played to completion, the resourceId hasn't changed, but the
            // player was released, so force a reload of the media file for playback.
            mediaChanged = true
            mCurrentMediaPlayedToCompletion = false
        }
        if (!mediaChanged) {
            // Paused on the same chapter resumes it; still playing means the session closed above
            // must be reopened at the same second, because nothing else will.
            if (!isPlaying()) {
                play()
            } else {
                // The usage closed above goes on from here.
                openUserUsage((mExoPlayer!!.currentPosition / 1000).toInt())
            }
            return
        } else {
            release()
        }

        // Set before the player is built so the listeners and createAndPlayMedia read the new
        // chapter.
        mCurrentMedia = metaData

        initializeExoPlayer()
        createAndPlayMedia(metaData)
    }

    /**
     * Parent id and media id are parsed as Long and, with the storage path, give the expected
     * local file. A present file is played from disk, otherwise the chapter streams when online,
     * and with neither the adapter stops and reports the playlist finished.
     */
    private fun createAndPlayMedia(metaData: MediaMetadataCompat) {
        val productId = metaData.getString("com.torsalix.mobileapp.METADATA_PARENT_ID").toLong()
        val audioId = metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).toLong()
        val storagePath = metaData.getString("com.torsalix.mobileapp.METADATA_STORAGE_PATH")

        // Check if audio already exists in local storage
        val file = createFile(mContext, productId, audioId, storagePath)

        if (file.exists()) {
            try {
                // Play audio from local storage
                mExoPlayer?.prepare(createLocalFileMediaSource(metaData, file))

                // Applies any speed set with setSpeed to the newly prepared player.
                updateExoplayerParameters()

                startTrackingPlayback()

                // Saved consumption is in seconds and the player seeks in milliseconds, e.g. 95
                // gives 95000; 0 means start from the beginning.
                val chapterConsumption = metaData.getLong("com.torsalix.mobileapp.METADATA_CHAPTER_CONSUMPTION")
                chapterConsumption?.let {
                    if (chapterConsumption != 0L) {
                        mExoPlayer?.seekTo(chapterConsumption * 1000)
                    }
                }

                play()
            } catch (e: CorruptedFileException) {
                e.printStackTrace()

                showNormalToast(R.string.corrupted_file)

                file.delete()

                stop()
                sendPlaylistFinishedBroadcast()
            }

        } else {
            // Streaming - Playing from a temporary streaming path
            if (hasInternetConnection(mContext)) {
                Log.e(TAG, "CHECKING INTERNET CONNECTION: TRUE")
                // Either of two host prefixes is removed from the media URI so only the path part
                // is sent to the streaming API; the response arrives later on the callback.
                ApiService.streaming().getTempStreamingPath(metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
                        .removePrefix("https://api.service.example/")
                        .removePrefix("https://api.staging.service.example/"))
                        .enqueue(object : Callback<StreamingPath> {
                            override fun onResponse(call: Call<StreamingPath>, response: Response<StreamingPath>) {

                                if (response.isSuccessful) {
                                    try {
                                        // The final true in DefaultHttpDataSourceFactory allows
                                        // redirects between http and https; chunkless preparation
                                        // is off, so the player loads media segments during
                                        // preparation.
                                        val mediaSource = HlsMediaSource
                                                .Factory(
                                                        DefaultDataSourceFactory(
                                                                mContext,
                                                                DefaultHttpDataSourceFactory(
                                                                        Util.getUserAgent(mContext, userAgent), null,
                                                                        DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                                                                        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                                                                        true
                                                                )
                                                        ))
                                                .setExtractorFactory(HlsExtractorFactory.DEFAULT)
                                                .setAllowChunklessPreparation(false)
                                                .createMediaSource(
                                                        Uri.parse(response.body()!!.url))
                                        // Uses a safe call, so nothing is prepared if the player
                                        // has been released by the time the response arrives.
                                        mExoPlayer?.prepare(mediaSource)

                                    } catch (e: Exception) {
                                        showErrorMessage()
                                        // The callback ends after the error toast is shown. The
                                        // update, seek and play steps below run only when the
                                        // prepare succeeds.
                                        return
                                    }

                                    updateExoplayerParameters()

                                    // Same seconds to milliseconds conversion as in the local
                                    // branch.
                                    val chapterConsumption = metaData.getLong("com.torsalix.mobileapp.METADATA_CHAPTER_CONSUMPTION")
                                    chapterConsumption?.let {
                                        if (chapterConsumption != 0L) {
                                            mExoPlayer?.seekTo(chapterConsumption * 1000)
                                        }
                                    }

                                    // Tracking starts again after prepare, in place of the
                                    // loop playFromMedia started.
                                    startTrackingPlayback()

                                    play()

                                } else {
                                    // A non-success HTTP response only shows the error toast;
                                    // playback is not started.
                                    showErrorMessage()
                                }
                            }

                            // Network or parsing failures end the same way, with only a toast.
                            override fun onFailure(call: Call<StreamingPath>, t: Throwable) {
                                t.printStackTrace()
                                showErrorMessage()
                            }
                        })
            }
            // No internet and no downloaded files
            else {
                Log.e(TAG, "CHECKING INTERNET CONNECTION: FALSE")

                // onStop publishes STOPPED and releases the player before the current chapter is
                // reported as finished.
                onStop()
                sendPlaylistFinishedBroadcast()
            }
        }
    }

    /**
     * Requires a non-null player; without a stored speed the new player keeps its default
     * parameters.
     */
    private fun updateExoplayerParameters() {
        if (this::playbackParameters.isInitialized)
            mExoPlayer!!.playbackParameters = playbackParameters

    }

    private fun createLocalFileMediaSource(metadata: MediaMetadataCompat, cypherFile: File)
            : ProgressiveMediaSource {

        // The key is looked up in Realm by the numeric media id, and use closes the Realm instance
        // after the query.
        val decryptorKey = Realm.getDefaultInstance().use { it.where(DecryptorKey::class.java)
                .equalTo("id", metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).toLong())
                .findFirst()?.key }

        // The file URI returned by the decipher helper is played as a progressive source;
        // DefaultDataSourceFactory reads local URIs directly and keeps the HTTP factory for
        // network URIs.
        return ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(
                        mContext,
                        DefaultHttpDataSourceFactory
                            (Util.getUserAgent(mContext, userAgent),
                            null,
                            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                            true))
        )
                .createMediaSource(
                        mContext.decipherAndWriteAudioOnLocalStorage(cypherFile, decryptorKey ?: "")
                )
    }

    // Reporting playback state

    // Handler() is bound to the creating thread's Looper (the service's main thread).
    private val handler = Handler()

    /**
     * Clearing every pending callback first keeps only one loop alive, so each tick is reported
     * once even after repeated starts.
     */
    fun startTrackingPlayback() {
        // One loop at a time: a new start ends the one before, so each tick reports once.
        handler.removeCallbacksAndMessages(null)
        // The loop re-posts itself every 100 ms only while playing. Once paused or complete it
        // stops, and a later call is needed to restart it.
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (isPlaying()) {
                    // Position and duration are both in milliseconds.
                    mPlaybackInfoListener.onSeekTo(mExoPlayer?.contentPosition!!, mExoPlayer?.duration!!)
                    handler.postDelayed(this, 100)
                }
                // Completion needs a positive duration, so an unknown duration never ends the
                // loop; e.g. 180000 ms reached on 180000 ms reports completion once and removes
                // the callback.
                if (mExoPlayer != null && mExoPlayer?.contentPosition!! >= mExoPlayer?.duration!! && mExoPlayer?.duration!! > 0) {
                    handler.removeCallbacks(this)
                    mPlaybackInfoListener.onPlaybackComplete()
                }
            }
        }, 100)
    }

    fun sendPlaylistFinishedBroadcast() {
        // Sends the artist value, which the ENDED analytics treat as the product name, with the
        // parent id and icon URI; a chapter must be loaded.
        mPlaybackInfoListener.onPlaylistFinished(getCurrentMedia().getString(MediaMetadataCompat.METADATA_KEY_ARTIST),
                mCurrentMedia!!.getString("com.torsalix.mobileapp.METADATA_PARENT_ID"),
                mCurrentMedia!!.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))
    }


    /**
     * STOPPED is the only state that sets the reload flag; PAUSED, including the one set at the
     * end of a track, does not.
     */
    private fun setNewState(newPlayerState: Int) {
        mState = newPlayerState

        // Whenever Audio is stopped, set the flag for mCurrentMediaPlayedToCompletion, so playFile knows
        // to reinitialize the player.
        if (mState == PlaybackStateCompat.STATE_STOPPED) {
            mCurrentMediaPlayedToCompletion = true
        }

        // Reports 0 when no player exists, e.g. after release.
        var reportPosition: Long = mExoPlayer?.currentPosition ?: 0
        publishStateBuilder(reportPosition)
    }

    /**
     * The speed is always reported as 1.0; the elapsedRealtime timestamp lets clients project the
     * position forward from the reported one.
     */
    private fun publishStateBuilder(reportPosition: Long) {
        val stateBuilder = PlaybackStateCompat.Builder()
        stateBuilder.setActions(availableActions)
        stateBuilder.setState(mState, reportPosition, 1.0f, SystemClock.elapsedRealtime())
        mPlaybackInfoListener.onPlaybackStateChange(stateBuilder.build())
        mPlaybackInfoListener.updateUI(mCurrentMedia?.description?.mediaId)
    }

    /**
     * Only PLAYING offers SEEK_TO. STOPPED offers PAUSE but not STOP, PAUSED offers STOP but not
     * PAUSE, and every other state offers all listed actions except seeking.
     */
    private val availableActions: Long
        get() = when (mState) {
            PlaybackStateCompat.STATE_STOPPED -> (PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                    or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                    or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    or PlaybackStateCompat.ACTION_PLAY
                    or PlaybackStateCompat.ACTION_PAUSE)
            PlaybackStateCompat.STATE_PLAYING -> (PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                    or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                    or PlaybackStateCompat.ACTION_SEEK_TO
                    or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    or PlaybackStateCompat.ACTION_PAUSE
                    or PlaybackStateCompat.ACTION_STOP)
            PlaybackStateCompat.STATE_PAUSED -> (PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                    or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                    or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    or PlaybackStateCompat.ACTION_PLAY
                    or PlaybackStateCompat.ACTION_STOP)
            else -> PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP
        }

    /**
     * Only onPlayerStateChanged and onPlayerError act; the other callbacks are left empty.
     */
    private inner class ExoPlayerEventListener : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    Log.d(TAG, "onPlayerStateChanged: BUFFERING")
                    // Each buffering start resets the timer, so the READY log shows the time of
                    // the most recent buffering only.
                    mStartTime = System.currentTimeMillis()
                }
                Player.STATE_READY -> {
                    Log.d(TAG, "onPlayerStateChanged: READY")
                    Log.d(TAG, "onPlayerStateChanged: TIME ELAPSED: ${System.currentTimeMillis() - mStartTime}")
                }
                // At the end of a track an analytics event with the product and chapter details is
                // logged, PAUSED is published and the final position is saved.
                Player.STATE_ENDED -> {

                    // [PRODUCT ANALYTICS][AMPLITUDE]
                    val audioFinished = JSONObject()

                    audioFinished.put("Product ID", mCurrentMedia!!.getString("com.torsalix.mobileapp.METADATA_PARENT_ID"))
                    audioFinished.put("Product Format Type", mCurrentMedia!!.getString("com.torsalix.mobileapp.FORMAT_TYPE"))
                    audioFinished.put("Product Name", mCurrentMedia!!.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                    audioFinished.put("Product Publisher", mCurrentMedia!!.getString("com.torsalix.mobileapp.METADATA_PUBLISHER_NAME"))
                    audioFinished.put("Product Author", mCurrentMedia!!.getString("com.torsalix.mobileapp.METADATA_PRODUCT_AUTHOR"))

                    audioFinished.put("Chapter Name", mCurrentMedia!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                    audioFinished.put("Chapter ID", mCurrentMedia!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                    audioFinished.put("Duration Of Audio", mCurrentMedia!!.getLong("com.torsalix.mobileapp.METADATA_CHAPTER_DURATION"))

                    Amplitude.getInstance().logEvent("Audio Finished", audioFinished)

                    setNewState(PlaybackStateCompat.STATE_PAUSED)

                    saveConsumption()
                }
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {

        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

        }

        /**
         * onPause saves the position and closes the session only if the player was still set to
         * play.
         */
        override fun onPlayerError(error: ExoPlaybackException) {
            showErrorMessage()
            this@MediaPlayerAdapter.onPause()
        }

        override fun onPositionDiscontinuity(reason: Int) {

        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

        }

        override fun onSeekProcessed() {

        }
    }

    companion object {
        private const val TAG = "MediaPlayerAdapter"
    }
}
