/*
 * Runs the app's audio playback as a media browser service. A media session takes transport
 * commands from controllers, keeps a queue of items and passes the chosen metadata to the player
 * adapter. The adapter reports back through the player listener, which pushes state to the
 * session, sends UI, seek and playlist-finished broadcasts, and drives the foreground
 * notification. Notification artwork is fetched with Glide, waited for on a background task, and
 * returned through the ICallback done method. The session, player and notification manager are
 * created in onCreate, and every later use dereferences them with !!.
 */
package com.torsalix.mobileapp.services

import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.notifications.MediaNotificationManager
import com.torsalix.mobileapp.players.MediaPlayerAdapter
import com.torsalix.mobileapp.players.PlaybackInfoListener
import com.torsalix.mobileapp.util.MyPreferenceManager
import com.torsalix.mobileapp.util.getAssetByFromUrl
import java.util.concurrent.ExecutionException

class MediaService : MediaBrowserServiceCompat() {

    private var mSession: MediaSessionCompat? = null

    private var mMediaNotificationManager: MediaNotificationManager? = null
    private var mPlayback: MediaPlayerAdapter? = null
    private var mMyPrefManager: MyPreferenceManager? = null

    /**
     * Set when displayNotification first starts the service as a foreground service.
     * moveServiceOutOfStartedState clears it, so the next playing state starts the service again.
     */
    private var mIsServiceStarted: Boolean = false
    private var mThePilgrimApplication: ThePilgrimApplication? = null

    /**
     * Sets up the media session, the player and the notification manager.
     */

    override fun onCreate() {
        super.onCreate()

        mThePilgrimApplication = ThePilgrimApplication.getInstance()
        mMyPrefManager = MyPreferenceManager(this)

        // Create Media session
        mSession = MediaSessionCompat(this, TAG)
        // These flags route media button events and the add or remove queue item calls to
        // MediaSessionCallback.
        mSession!!.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS)

        val callback = MediaSessionCallback()
        mSession!!.setCallback(callback)

        // Token allows the activity (from the MediaController) in conjunction with the service, to "talk"
        sessionToken = mSession!!.sessionToken

        // The listener is the inner class below, so player events reach this service's session,
        // broadcasts and notification.
        mPlayback = MediaPlayerAdapter(this, MediaPlayerListener())

        mMediaNotificationManager = MediaNotificationManager(this)
    }

    /**
     * Stops playback and the service when the app's task is removed.
     */

    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d(TAG, "onTaskRemoved: stopped")
        super.onTaskRemoved(rootIntent)
        mPlayback!!.stop()
        stopSelf()
    }

    /**
     * Stops the player and releases the MediaSession.
     */

    override fun onDestroy() {
        mPlayback!!.stop()
        mSession!!.release()
        Log.d(TAG, "onDestroy: MediaPlayerAdapter stopped, and MediaSession released")
        super.onDestroy()
    }

    /**
     * Clients from this application get the full root; any other client gets the empty root.
     */

    override fun onGetRoot(clientPackageName: String, clientUid: Int,
                           rootHints: Bundle?): BrowserRoot? {

        Log.d(TAG, "onGetRoot: called. ")

        // Only the package name is compared. The root id returned here comes back as the parentId
        // in onLoadChildren.
        return if (clientPackageName == applicationContext.packageName) {
            BrowserRoot("some_real_playlist", null)
        } else BrowserRoot("empty_media", null)
    }

    /**
     * Sends back the application's media items, or nothing for the empty root.
     */

    override fun onLoadChildren(parentId: String,
                                result: Result<List<MediaBrowserCompat.MediaItem>?>) {

        Log.d(TAG, "onLoadChildren: called: $parentId, $result")

        // Clients outside this application received the "empty_media" root, so their children
        // request gets a null list.
        if (TextUtils.equals("empty_media", parentId)) {
            result.sendResult(null)
            return
        }

        // Any other parent id, including "some_real_playlist", gets the full media item list held
        // by the application object.
        result.sendResult(mThePilgrimApplication!!.mediaItems)
    }

    /**
     * The Core MediaSession callback methods.
     * Called when the MediaSession is controlled via the MediaController object.
     */

    inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        /**
         * The queue shown to controllers. mQueueIndex points into it, and -1 means there is no
         * current item.
         */
        private val mPlaylist: MutableList<MediaSessionCompat.QueueItem>
        /**
         * Metadata of the media to play. The skip methods set it to null so that onPlay prepares
         * again from the new index.
         */
        private var mPreparedMedia: MediaMetadataCompat? = null
        private var mQueueIndex = -1

        init {
            mPlaylist = ArrayList()
        }

        /**
         * Clears the playlist and resets the queue index.
         */

        private fun resetPlaylist() {
            mPlaylist.clear()
            mQueueIndex = -1
        }

        /**
         * Only the speed action is handled, and any other action name is ignored. A missing speed
         * extra reads as Bundle's float default of 0.
         */
        override fun onCustomAction(action: String, extras: Bundle) {
            if (action == "com.torsalix.mobileapp.CHANGE_SPEED_CUSTOM_ACTION") {
                val speed = extras.getFloat("com.torsalix.mobileapp.CHANGE_SPEED_VALUE")
                mPlayback!!.setSpeed(speed)
            }
        }

        /**
         * Plays the media with the given id. The extras decide whether a new playlist starts
         * and which queue position the media has.
         */

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
            Log.d(TAG, "onPlayFromMediaId: CALLED.")

            val newPlaylist = extras.getBoolean("QUEUE_NEW_PLAYLIST", false)

            if (newPlaylist) {
                resetPlaylist()
            }

            // The media is looked up by id in the application's treeMap, not in the queue, so it
            // plays even if it was never queued.
            mPreparedMedia = mThePilgrimApplication!!.treeMap[mediaId]
            mSession!!.setMetadata(mPreparedMedia)

            if (!mSession!!.isActive) {
                mSession!!.isActive = true
            }

            mPlayback!!.playFromMedia(mPreparedMedia!!)

            // Without a position extra, the index just advances: after a reset, -1 becomes 0, the
            // first queue item. With position 3, the index becomes 3.
            val queuePosition = extras.getInt("MEDIA_QUEUE_POSITION", -1)
            if (queuePosition == -1) {
                mQueueIndex++
            } else {
                mQueueIndex = extras.getInt("MEDIA_QUEUE_POSITION")
            }

            // Saving both the index and the media id after every start lets the preference manager
            // keep track of where playback stopped.
            mMyPrefManager!!.saveQueuePosition(mQueueIndex)
            mMyPrefManager!!.saveLastPlayedMedia(mPreparedMedia!!.description.mediaId)
        }

        override fun onAddQueueItem(description: MediaDescriptionCompat) {
            // Each queue item's id is the description's hashCode. Removal below matches by media
            // id instead of by that queue id.
            Log.d(TAG, "onAddQueueItem: CALLED: position in list: " + mPlaylist.size)
            // Append this message to the mediaList.
            mPlaylist.add(MediaSessionCompat.QueueItem(description, description.hashCode().toLong()))
            // The first added item moves the index from -1 to 0.
            mQueueIndex = if (mQueueIndex == -1) 0 else mQueueIndex
            mSession!!.setQueue(mPlaylist)
        }

        override fun onRemoveQueueItem(description: MediaDescriptionCompat) {
            // Only the first item with a matching media id is removed. The index is kept unless
            // the list becomes empty, in which case it returns to -1.
            mPlaylist.firstOrNull { it.description.mediaId == description.mediaId }?.let { mPlaylist.remove(it) }
            mQueueIndex = if (mPlaylist.isEmpty()) -1 else mQueueIndex
            mSession!!.setQueue(mPlaylist)
        }

        override fun onPrepare() {
            // Guards against both an unset index and an empty queue, so the lookup below never
            // indexes with -1.
            if (mQueueIndex < 0 || mPlaylist.isEmpty())
            //nothing to play
            { return }

            val mediaId = mPlaylist[mQueueIndex].description.mediaId
            mPreparedMedia = mThePilgrimApplication!!.treeMap[mediaId]
            mSession!!.setMetadata(mPreparedMedia)
            if (!mSession!!.isActive) {
                mSession!!.isActive = true
            }
        }

        /**
         * Plays the prepared media, preparing the current queue item first if needed,
         * and saves the queue position and last played media.
         */

        override fun onPlay() {
            Log.d(TAG, "PLAYLIST SIZE: " + mPlaylist.size)
            // isReadyToPlay only checks that the queue is non-empty. A play command with an empty
            // queue does nothing, even when onPlayFromMediaId has prepared media.
            if (!isReadyToPlay()) {
                return
            }

            // After a skip the prepared media is null, so onPrepare reloads it from mQueueIndex.
            // Otherwise the media already prepared is played again.
            if (mPreparedMedia == null) {
                onPrepare()
            }

            mPlayback!!.playFromMedia(mPreparedMedia!!)

            //Managing Last Played Media
            mMyPrefManager!!.saveQueuePosition(mQueueIndex)
            mMyPrefManager!!.saveLastPlayedMedia(mPreparedMedia!!.description.mediaId)

        }

        override fun onPause() {

            mPlayback!!.pause()

        }

        override fun onStop() {

            mPlayback!!.stop()
            // Once the session is inactive, the next onPlayFromMediaId or onPrepare reactivates
            // it.
            mSession!!.isActive = false

        }

        /**
         * Moves to the next queue item and plays it. When the queue wraps around or holds a single
         * item, playback stops, the playlist is reset and the finished broadcast is sent.
         */

        override fun onSkipToNext() {

            Log.d(TAG, "onSkipToNext: SKIP TO NEXT")

            try {
                // Pre-increment, then modulo. With 3 items at index 1, the index becomes 2 and
                // that item plays. From index 2 it becomes 3 % 3 = 0. With an empty queue, the
                // integer modulo by zero throws ArithmeticException, which is caught below.
                mQueueIndex = ++mQueueIndex % mPlaylist.size

                Log.d(TAG, "PLAYLIST SIZE: " + mPlaylist.size)

                if (mPlaylist.size != 1) {

                    // Wrapping to 0 means the last item has finished, so the queue ends instead of
                    // looping.
                    if (mQueueIndex == 0) {
                        onStop()
                        resetPlaylist()
                        mPlayback?.sendPlaylistFinishedBroadcast()
                    } else {
                        mPreparedMedia = null
                        onPlay()
                    }
                } // a single item: stop everything
                else {
                    onStop()
                    resetPlaylist()
                    mPlayback?.sendPlaylistFinishedBroadcast()
                }
            } catch (e: ArithmeticException) {
                // empty playlist
                onStop()
                resetPlaylist()
                mPlayback?.sendPlaylistFinishedBroadcast()
            }

        }

        /**
         * Moves to the previous queue item, wrapping to the last one, and plays it.
         */

        override fun onSkipToPrevious() {

            Log.d(TAG, "onSkipToPrevious: SKIP TO PREVIOUS")

            // From index 0 or -1 the index wraps to size - 1, so with 4 items, 0 becomes 3. On an
            // empty queue it becomes -1, and onPlay then returns early.
            mQueueIndex = when {
                mQueueIndex>0 -> mQueueIndex-1
                else -> mPlaylist.size - 1
            }
            mPreparedMedia = null
            onPlay()

        }

        override fun onSeekTo(pos: Long) {
            mPlayback!!.seekTo(pos)
        }

        private fun isReadyToPlay(): Boolean {
            return !mPlaylist.isEmpty()
        }

    }

    /**
     * We get called with these implemented values from the MediaPlayerAdapter
     */

    inner class MediaPlayerListener : PlaybackInfoListener {

        /**
         * Created once per listener, so the cached bitmap and image uri persist across state
         * changes.
         */
        private val mServiceManager: ServiceManager = ServiceManager()


        override fun onPlaybackStateChange(state: PlaybackStateCompat) {

            // Every state goes to the session first. Only playing, paused and stopped affect the
            // notification or the service.
            mSession!!.setPlaybackState(state)
            // Update the notification, or leave the started state when stopped.

            when (state.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    // The icon uri comes from the player's current media and decides whether new
                    // artwork must be fetched.
                    mServiceManager.updateNotification(state,
                            mPlayback!!.currentMedia.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))
                }

                PlaybackStateCompat.STATE_PAUSED ->
                    mServiceManager.updateNotification(state,
                            mPlayback!!.currentMedia.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))

                PlaybackStateCompat.STATE_STOPPED -> {
                    Log.d(TAG, "onPlaybackStateChange: STOPPED.")

                    mServiceManager.moveServiceOutOfStartedState()
                }
            }

        }

        /**
         * Broadcasts the id of the media now playing.
         */

        override fun updateUI(newMediaId: String?) {

            Log.d(TAG, "updateUI: CALLED: $newMediaId")

            val intent = Intent()
            // Each broadcast uses an action string from resources, and receivers only get it by
            // registering for that action.
            intent.action = getString(R.string.broadcast_update_ui)
            intent.putExtra(getString(R.string.broadcast_new_media_id), newMediaId)
            sendBroadcast(intent)
        }

        override fun onPlaylistFinished(productTitle: String?, productId: String?, productCoverPath: String) {

            val intent = Intent()
            intent.action = getString(R.string.broadcast_playlist_finished)
            // The finished action name is reused as the key of a boolean extra set to true.
            intent.putExtra(getString(R.string.broadcast_playlist_finished), true)
            intent.putExtra(getString(R.string.product_title_finished), productTitle)
            intent.putExtra(getString(R.string.product_cover_storage_path), productCoverPath)
            intent.putExtra(getString(R.string.broadcast_product_id), productId)
            sendBroadcast(intent)

        }

        override fun onPlaybackComplete() {

            Log.d(TAG, "onPlaybackComplete: SKIPPING TO NEXT.")
            // Completion goes through the session's own transport controls, so it reaches
            // MediaSessionCallback.onSkipToNext like a skip from any controller.
            mSession!!.controller.transportControls.skipToNext()

        }

        override fun onSeekTo(progress: Long, max: Long) {

            val intent = Intent()
            intent.action = getString(R.string.broadcast_seekbar_update)
            intent.putExtra("SEEK_BAR_PROGRESS", progress)
            intent.putExtra("SEEK_BAR_MAX", max)
            sendBroadcast(intent)

        }

        // Moves the service to the foreground and keeps its media notification up to date.
        inner class ServiceManager : ICallback {

            /**
             * Last bitmap delivered by done. It is reused while the same image uri keeps coming
             * in.
             */
            private var mCurrentArtistBitmap: Bitmap? = null
            private var mAsyncTask: GetArtistBitmapAsyncTask? = null

            private var mState: PlaybackStateCompat? = null
            private var mDisplayImageUri: String? = null

            fun updateNotification(state: PlaybackStateCompat?, displayImageUri: String) {
                // The state is stored first because displayNotification reads it, possibly later,
                // once the background load completes.
                mState = state

                // Load a new bitmap only when the image changed.
                if (displayImageUri != mDisplayImageUri) {
                    // submit returns a FutureTarget whose get blocks, so the wait happens in
                    // GetArtistBitmapAsyncTask. Both listener methods return false, so Glide goes
                    // on with its own handling.
                    val bitmapFuture = Glide.with(this@MediaService)
                            .asBitmap()
                            .load(displayImageUri.getAssetByFromUrl())
                            .listener(object : RequestListener<Bitmap> {
                                override fun onLoadFailed(e: GlideException?, model: Any,
                                                          target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                    return false
                                }

                                override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>,
                                                             dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                    return false
                                }
                            }).submit() // the bitmap is taken from this target off the main thread

                    mAsyncTask = GetArtistBitmapAsyncTask(bitmapFuture, this)
                    mAsyncTask!!.execute()
                    // The uri is recorded at request time. A repeat of it before the bitmap
                    // arrives shows the previously cached bitmap.
                    mDisplayImageUri = displayImageUri
                } else {
                    displayNotification(mCurrentArtistBitmap)
                }
            }

            fun displayNotification(bitmap: Bitmap?) {
                val notification: Notification

                // Only the playing and paused states build a notification; other states leave it
                // as it is.
                when (mState!!.state) {
                    PlaybackStateCompat.STATE_PLAYING -> {

                        notification = mMediaNotificationManager!!.buildNotification(mState!!,
                                sessionToken,
                                mPlayback!!.currentMedia.description,
                                bitmap)

                        // The service is started as a foreground service once per started period.
                        // Each playing update then calls startForeground with id 201 again to
                        // refresh the notification.
                        if (!mIsServiceStarted) {
                            ContextCompat.startForegroundService(this@MediaService,
                                    Intent(this@MediaService, MediaService::class.java))
                            mIsServiceStarted = true
                        }

                        startForeground(201, notification)
                    }

                    PlaybackStateCompat.STATE_PAUSED -> {
                        notification = mMediaNotificationManager!!.buildNotification(mState!!,
                                sessionToken,
                                mPlayback!!.currentMedia.description,
                                bitmap)

                        // A paused update only reposts under the same id 201, so the service stays
                        // in the foreground.
                        mMediaNotificationManager!!.notificationManager.notify(201, notification)
                    }

                }
            }

            fun moveServiceOutOfStartedState() {
                // stopForeground(true) removes the notification and stopSelf ends the started
                // state. Resetting the flag lets the next playing state start the service again.
                stopForeground(true)
                stopSelf()
                mIsServiceStarted = false
            }

            override fun done(bitmap: Bitmap?) {
                //set the notification image
                mCurrentArtistBitmap = bitmap
                displayNotification(bitmap)
            }

        }
    }

    class GetArtistBitmapAsyncTask(
            private val mBitmapFuture: FutureTarget<Bitmap>,
            private val mICallback: ICallback) : AsyncTask<Void, Void, Bitmap?>() {
        override fun doInBackground(vararg params: Void): Bitmap? {
            try {
                // get blocks this background thread until Glide finishes. On interruption or a
                // failed load the task returns null, and the notification is built without
                // artwork.
                return mBitmapFuture.get()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // onPostExecute runs on the main thread, so done and the notification build happen
            // there.
            mICallback.done(bitmap)
        }

    }

    companion object {
        private const val TAG = "MediaService"
    }
}
