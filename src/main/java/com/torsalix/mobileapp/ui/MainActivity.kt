/*
 * The main screen hosts the top-level fragments in one container, a mini player and a full player
 * page, and keeps the application's profile in step with Realm and Firestore. onCreate restores or
 * stores the profile and registers a connectivity receiver and a player receiver. It then connects
 * a MediaBrowserCompat to MediaService; once connected, a MediaControllerCompat sends transport
 * commands, and its callback pushes play state and position into whichever player views exist. A
 * selection made before the connection is parked and run on connect. onResume checks for a stored
 * master key, then the permission and profile-update flags, before loading the home fragment.
 */
package com.torsalix.mobileapp.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.base.BaseActivity
import com.torsalix.mobileapp.data.local.firestore.Subscription
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.data.local.models.Profile
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.services.MediaService
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.explorer.ExplorerFragment
import com.torsalix.mobileapp.ui.home.HomeFragment
import com.torsalix.mobileapp.ui.player.AudioPlayerFragment
import com.torsalix.mobileapp.ui.player.MiniPlayerFragment
import com.torsalix.mobileapp.ui.mylibrary.MyLibraryFragment
import com.torsalix.mobileapp.ui.profile.ProfileFragment
import com.torsalix.mobileapp.ui.product.ProductFragment
import com.torsalix.mobileapp.ui.productfinished.ProductFinishedFragment
import com.torsalix.mobileapp.util.ConstantsKotlin
import com.torsalix.mobileapp.util.DialogButtonClickListener
import com.torsalix.mobileapp.util.DialogCallback
import com.torsalix.mobileapp.util.DownloadCallback
import com.torsalix.mobileapp.util.HasAppVersion
import com.torsalix.mobileapp.util.MainActivityFragmentManager
import com.torsalix.mobileapp.util.MyPreferenceManager
import com.torsalix.mobileapp.util.PermissionCallback
import com.torsalix.mobileapp.util.PermissionUtils
import io.realm.Realm
import java.util.Objects
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MainActivity : BaseActivity(), DownloadCallback<Long>, AdapterView.OnItemSelectedListener, IMainActivity {

    /**
     * Set only by startModule; onRefresh and the network receiver test isInitialized to learn
     * whether home was ever loaded.
     */
    private lateinit var homeFragment: HomeFragment

    /**
     * Registered in onCreate for connectivity changes and unregistered in onDestroy.
     */
    private val networkChangeRec: BroadcastReceiver = NetworkChangeBroadcastReceiver()

    /**
     * True only when the last playback state seen was STATE_PLAYING; it decides whether playPause
     * pauses or plays, and it seeds newly shown player views.
     */
    var mIsPlaying = false

    /**
     * Created and connected in onCreate, disconnected in onDestroy; connect is asynchronous, so
     * the controller appears later in MediaBrowserConnection.onConnected.
     */
    private lateinit var mMediaBrowser: MediaBrowserCompat
    /**
     * Null until the browser connects, so every transport call made through ?. before then does
     * nothing.
     */
    private var mMediaController: MediaControllerCompat? = null
    /**
     * Holds at most one deferred selection; a second onMediaSelected before the connection
     * replaces the first, and onConnected runs it once and clears it.
     */
    private var mPendingSelection: (() -> Unit)? = null
    private val mPlayerReceiver: BroadcastReceiver = PlayerBroadcastReceiver()
    /**
     * Last metadata from an update-UI broadcast, reapplied when the mini player is shown again.
     */
    private var mMetadata: MediaMetadataCompat? = null
    /**
     * Last reported position in milliseconds, the base for the thirty-second seeks.
     */
    private var mPosition = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupAppBar()

        // With no profile in memory, the first Realm Profile is copied out with copyFromRealm so
        // the object stays usable after the transaction; if Realm holds none, the application
        // profile stays null.
        if (ThePilgrimApplication.getInstance()?.profile == null) {
            // Restores the stored profile and the subscriber flag from it
            Realm.getDefaultInstance().executeTransaction { realm ->
                val profile = realm.where(Profile::class.java).findFirst()
                profile?.let {
                    ThePilgrimApplication.getInstance()?.profile = realm.copyFromRealm(it)
                    ThePilgrimApplication.getInstance()?.isUserSubscriber = it.isSubscriber
                }
            }
        } else {
            // With a profile already in memory, the direction reverses and that profile is written
            // to Realm, replacing any stored row with the same key.
            Realm.getDefaultInstance().executeTransaction { realm ->
                realm.insertOrUpdate(ThePilgrimApplication.getInstance()?.profile)
            }
        }

        // Starts an asynchronous Firestore read; its result only updates the application profile
        // and does not hold up the rest of onCreate.
        createProfileDirOnFireStore()
        registerReceiver(networkChangeRec, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        val playerFilter = IntentFilter()
        // The filter matches the resolved resource strings, so the service must broadcast with
        // exactly these action strings for the receiver to fire.
        for (action in listOf(R.string.broadcast_update_ui, R.string.broadcast_seekbar_update, R.string.broadcast_playlist_finished)) {
            playerFilter.addAction(getString(action))
        }
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPlayerReceiver, playerFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mPlayerReceiver, playerFilter)
        }
        // The connection callback builds the controller once the service accepts; until then the
        // playback methods are no-ops and selections are deferred.
        mMediaBrowser = MediaBrowserCompat(this, ComponentName(this, MediaService::class.java), MediaBrowserConnection(), null)
        mMediaBrowser.connect()
    }

    private fun setupAppBar() {
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.bottom_app_bar_toolbar)
        this.setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        // Home goes through startModule, which makes a new HomeFragment each time; the other
        // buttons also load a fresh fragment on every tap.
        findViewById<View>(R.id.navHome).setOnClickListener { startModule() }
        findViewById<View>(R.id.navExplorer).setOnClickListener { loadTopLevel(ExplorerFragment()) }
        findViewById<View>(R.id.navLibrary).setOnClickListener { loadTopLevel(MyLibraryFragment()) }
        findViewById<View>(R.id.navProfile).setOnClickListener { loadTopLevel(ProfileFragment()) }
    }

    private fun loadTopLevel(fragment: Fragment) {
        loadFragment(context = this@MainActivity, fragment = fragment, containerViewId = R.id.main_activity_fragment_container)
    }

    /**
     * Download results are ignored here.
     */
    override fun updateFromDownload(result: Long?) {

    }

    override fun getActiveNetwork(): NetworkInfo {
        return TODO("Not yet implemented")
    }

    override fun progressCallback(progressCode: Int, percentComplete: Int) {
        TODO("Not yet implemented")
    }

    override fun onCancelDownload() {
        TODO("Not yet implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        TODO("Not yet implemented")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        this.zeroAttachFragments()
        // Without a master key the user is sent to AuthActivity and this activity finishes, so
        // nothing else in onResume runs.
        if (TextUtils.isEmpty(preference.getMasterKey())) {
            AuthActivity.start(this@MainActivity)
            finish()
        } else {
            // The permission step repeats on every resume until both the content and progress
            // flags are set; after that, home loads directly.
            if (!preference.getIsUpdateContentProfile() || !preference.getIsUpdateProgressProfile()) {
                getPermissionToRequest(object : PermissionCallback {
                    override fun requestPermissions(permissions: ArrayList<String>) {
                        ActivityCompat.requestPermissions(this@MainActivity, permissions.toTypedArray(), PermissionUtils.PERMISSIONS_RC)
                    }

                    // updateProfile sets the two flags and then loads home.
                    override fun onGranted() {
                        updateProfile()
                    }

                    override fun onDenied(permissions: ArrayList<String>) {
                        // Only a denial that includes write-storage permission is handled; other
                        // denials leave the screen as it is.
                        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // When no rationale is to be shown, asking again would not help, so
                            // the dialog offers the app's settings screen instead.
                            if (!PermissionUtils.shouldShowRequestPermissionRationale(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                val dialogBuilder = AlertDialog.Builder(this@MainActivity)
                                dialogBuilder.setTitle("Por favor, habilite as permissões nas configurações quer permitam downloads.")

                                val dialogCallback = object : DialogCallback {
                                    override fun on(dialog: AlertDialog) {
                                        // The activity finishes only when the helper reports that
                                        // the settings screen was opened.
                                        if (startInstalledAppDetailsActivity(this@MainActivity)) {
                                            finish()
                                        }
                                    }
                                }

                                dialogBuilder.setPositiveButton(
                                    "Configuraçőes",
                                    DialogButtonClickListener(dialogBuilder, dialogCallback)
                                )

                                dialogBuilder.setNegativeButton(
                                    "Cancelar",
                                    DialogButtonClickListener(dialogBuilder)
                                )

                                dialogBuilder.create().show()
                            } else {
                                // Otherwise permissions are asked again, posted to the current
                                // looper so they run after this callback returns; on a thread
                                // without a looper nothing is posted.
                                Looper.myLooper()?.let {
                                    val handler = Handler(it)
                                    handler.post {
                                        applyPermissions {
                                            this@MainActivity
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
            } else {
                startModule()
            }
        }
    }

    /**
     * Sets the two flags one per pass, and the second pass loads home. Example: both false sets
     * content to true, recurses, sets progress to true, then calls startModule.
     */
    private fun updateProfile() {
        if (!preference.getIsUpdateContentProfile()) {
            preference.setIsUpdateContentProfile(true)
            updateProfile()
        } else {
            if (!preference.getIsUpdateProgressProfile()) {
                preference.setIsUpdateProgressProfile(true)
                startModule()
            }
        }
    }

    /**
     * Reads users/<profile id> and writes "tester" back: false when the field is missing,
     * otherwise its current value, which is also copied into the application profile. set without
     * merge replaces the whole document with that single field.
     */
    private fun createProfileDirOnFireStore() {
        val fireStore = FirebaseFirestore.getInstance()
        // With no profile there is no document id, so Firestore is not touched.
        val profileId = profile?.id ?: return
        val fireStoreTesterPath = fireStore.collection("users").document(profileId.toString())

        fireStoreTesterPath
            .get()
            .addOnSuccessListener { snapshot ->
                if (snapshot.getBoolean("tester") == null) {
                    fireStoreTesterPath.set(hashMapOf("tester" to false))
                } else {
                    fireStoreTesterPath.set(hashMapOf("tester" to snapshot.getBoolean("tester")))
                    ThePilgrimApplication.getInstance()?.profile?.isTester = snapshot.getBoolean("tester") ?: false
                }
            }
    }

    override fun checkAppVersion(hasAppVersion: HasAppVersion?) {
    }

    override fun onRefresh() {
        super.onRefresh()

        // Home does its own refresh; if home was never loaded, the spinner is stopped here so it
        // does not spin forever.
        if (::homeFragment.isInitialized) {
            homeFragment.update()
        } else {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun startModule() {
        // Replaces the reference that onRefresh and the network receiver check, so they always act
        // on the latest home fragment.
        homeFragment = HomeFragment()
        loadFragment(context = this@MainActivity, fragment = homeFragment, containerViewId = R.id.main_activity_fragment_container)
    }

    /**
     * Opens the product page of productId; origin tells analytics where the user came from.
     */
    fun redirectToProductPage(productId: String, origin: String) {
        // The id and origin travel as fragment arguments under the PRODUCT_ID and ORIGIN keys.
        val productFragment = ProductFragment()
        productFragment.arguments = Bundle().apply {
            putString(ConstantsKotlin.PRODUCT_ID, productId)
            putString(ConstantsKotlin.ORIGIN, origin)
        }
        loadFragment(productFragment, true)
    }

    /**
     * Shown again on back from the player page and when a playlist ends.
     */
    fun reConfigureBottomNavigation() {
        findViewById<View>(R.id.bottom_app_bar_toolbar).visibility = View.VISIBLE
    }

    /**
     * Hidden while the full player page is visible.
     */
    fun hideNavigationBottom() {
        findViewById<View>(R.id.bottom_app_bar_toolbar).visibility = View.GONE
    }

    fun errorDownloadingProduct() {
        hideLoading()
        showNormalToast(this, R.string.an_error_has_occurred_try_again)
    }

    override fun getMyPreferenceManager(): MyPreferenceManager = preference

    override fun getMyApplicationInstance(): ThePilgrimApplication = application as ThePilgrimApplication

    /**
     * Plays mediaItem from the list the application now holds (set by the product page): a new
     * queue at queuePosition, filled from the service's browsable items.
     */
    override fun onMediaSelected(playlistId: String, mediaItem: MediaMetadataCompat, queuePosition: Int) {
        // The extras tell the service to start a new queue at queuePosition. Re-subscribing to the
        // root afterwards makes onChildrenLoaded add every child as a queue item; unsubscribing
        // first ensures the subscription is made fresh.
        val select = {
            mMediaController!!.transportControls.playFromMediaId(mediaItem.description.mediaId, Bundle().apply {
                putBoolean(ConstantsKotlin.QUEUE_NEW_PLAYLIST, true)
                putInt(ConstantsKotlin.MEDIA_QUEUE_POSITION, queuePosition)
            })
            mMediaBrowser.unsubscribe(mMediaBrowser.root)
            mMediaBrowser.subscribe(mMediaBrowser.root, mSubscriptionCallback)
        }
        // select runs only once mMediaController is set, either right here or later in
        // onConnected.
        if (mMediaController != null) select() else mPendingSelection = select
    }

    fun playPause() {
        // Does nothing before the connection; the choice rests on mIsPlaying, not on a fresh query
        // of the session.
        val controls = mMediaController?.transportControls ?: return
        if (mIsPlaying) controls.pause() else controls.play()
    }

    fun setSpeed(speed: Float) {
        // Speed is passed as a float in the custom action's extras; what the service does with it
        // is up to the service.
        mMediaController?.transportControls?.sendCustomAction(
            ConstantsKotlin.CHANGE_SPEED_CUSTOM_ACTION,
            Bundle().apply { putFloat(ConstantsKotlin.CHANGE_SPEED_VALUE, speed) })
    }

    fun skipToNext() {
        mMediaController?.transportControls?.skipToNext()
    }

    fun skipToPrevious() {
        mMediaController?.transportControls?.skipToPrevious()
    }

    fun seekToNextThirtySeconds() {
        // Example: at mPosition 45000 this seeks to 75000; this method sets no upper limit.
        mMediaController?.transportControls?.seekTo(mPosition + 30000)
    }

    fun seekToPreviousThirtySeconds() {
        // Clamped at zero. Example: at 12000, 12000 − 30000 = −18000, so it seeks to 0.
        mMediaController?.transportControls?.seekTo(maxOf(0L, mPosition - 30000))
    }

    fun hideMiniPlayer() {
        findViewById<View>(R.id.mini_player_container).visibility = View.GONE
    }

    private fun showMiniPlayer() {
        // The fragment is added only once; commitNow makes it findable by miniPlayer() on the next
        // lines.
        if (miniPlayer() == null) {
            supportFragmentManager.beginTransaction().add(R.id.mini_player_container, MiniPlayerFragment()).commitNow()
        }
        findViewById<View>(R.id.mini_player_container).visibility = View.VISIBLE
        // Reapplies the last title and play state, since broadcasts that arrived while it was
        // hidden only reached views that existed.
        mMetadata?.let { miniPlayer()?.setMediaTitle(it) }
        miniPlayer()?.setIsPlaying(mIsPlaying)
    }

    /**
     * Null when no fragment sits in the mini player container.
     */
    private fun miniPlayer() = supportFragmentManager.findFragmentById(R.id.mini_player_container) as MiniPlayerFragment?

    private fun playerPage() = supportFragmentManager.findFragmentById(R.id.player_page_container) as AudioPlayerFragment?

    private fun isPlayerPageShown() = findViewById<View>(R.id.player_page_container).visibility == View.VISIBLE

    fun showPlayerPage() {
        // Does nothing until the player page fragment has been created by the overload below.
        if (playerPage() == null) return
        hideNavigationBottom()
        findViewById<View>(R.id.player_page_container).visibility = View.VISIBLE
    }

    fun showPlayerPage(productFormat: ProductFormat, position: Int) {
        hideMiniPlayer()
        val page = AudioPlayerFragment()
        // commitNow attaches the new page synchronously, before it receives the product data and
        // play state; it replaces any earlier page.
        supportFragmentManager.beginTransaction().replace(R.id.player_page_container, page).commitNow()
        page.initializeProductData(productFormat, position)
        page.setIsPlaying(mIsPlaying)
        showPlayerPage()
    }

    /** Back from the full player leaves the mini player in its place. */
    override fun onBackPressed() {
        // The check is on the container's visibility, not on the fragment's presence, so a hidden
        // page does not block normal back handling.
        if (isPlayerPageShown()) {
            findViewById<View>(R.id.player_page_container).visibility = View.GONE
            reConfigureBottomNavigation()
            showMiniPlayer()
        } else {
            super.onBackPressed()
        }
    }

    private fun showProgress(position: Long, duration: Long?) {
        // Stored first so the thirty-second seeks use the newest position.
        mPosition = position
        listOfNotNull(miniPlayer()?.getMediaSeekBar(), playerPage()?.mediaSeekBar).forEach { bar ->
            duration?.takeIf { it > 0 }?.let { bar.max = it.toInt() }
            bar.progress = position.toInt()
        }
        // Position is shown as minutes and seconds. Example: 125000 ms → 125 s → 2 and 5 passed to
        // the format string.
        playerPage()?.currentTimeText?.text = (position / 1000).let { getString(R.string.product_chapter_length, it / 60, it % 60) }
    }

    private fun showPlayingState(state: PlaybackStateCompat?) {
        // A null state counts as not playing.
        mIsPlaying = state?.state == PlaybackStateCompat.STATE_PLAYING
        // Views are updated only once created, so a fragment that was added but not yet inflated
        // is skipped.
        miniPlayer()?.takeIf { it.view != null }?.setIsPlaying(mIsPlaying)
        playerPage()?.takeIf { it.view != null }?.setIsPlaying(mIsPlaying)
        state?.let { showProgress(it.position, null) }
    }

    /** Connects to the media service (the media browser client of its session). */
    private inner class MediaBrowserConnection : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The controller is built from the session token that the service published, and its
            // callback is registered before any parked selection runs.
            mMediaController = MediaControllerCompat(this@MainActivity, mMediaBrowser.sessionToken).apply {
                registerCallback(mControllerCallback)
            }
            mPendingSelection?.invoke()
            mPendingSelection = null
        }
    }

    /**
     * Only playback state is taken from the controller; the current title arrives through the
     * update-UI broadcast instead.
     */
    private val mControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            showPlayingState(state)
        }
    }

    private val mSubscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
            // Fired by the subscribe in onMediaSelected; each child becomes a queue item on the
            // session.
            children.forEach { mMediaController?.addQueueItem(it.description) }
        }
    }

    /** The media service's broadcasts: the media now playing, the seek bar and the end of the playlist. */
    private inner class PlayerBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                getString(R.string.broadcast_update_ui) -> {
                    // A missing media id, or one the application cannot resolve, makes the
                    // broadcast be ignored.
                    val metadata = getMyApplicationInstance().getMediaItem(
                        intent.getStringExtra(getString(R.string.broadcast_new_media_id)) ?: return) ?: return
                    mMetadata = metadata
                    hideLoading()
                    miniPlayer()?.takeIf { it.view != null }?.setMediaTitle(metadata)
                    playerPage()?.takeIf { it.view != null }?.setMediaTitle(metadata)
                    // Reads the controller's current state, so play state and position follow the
                    // new item even before the next state callback.
                    showPlayingState(mMediaController?.playbackState)
                }
                getString(R.string.broadcast_seekbar_update) ->
                    showProgress(intent.getLongExtra(ConstantsKotlin.SEEK_BAR_PROGRESS, 0), intent.getLongExtra(ConstantsKotlin.SEEK_BAR_MAX, 0))
                getString(R.string.broadcast_playlist_finished) -> {
                    // The end of the playlist closes both players and shows the finished page with
                    // the bottom bar restored.
                    hideLoading()
                    hideMiniPlayer()
                    findViewById<View>(R.id.player_page_container).visibility = View.GONE
                    reConfigureBottomNavigation()
                    loadFragment(ProductFinishedFragment.newInstance().apply {
                        arguments = Bundle().apply {
                            // Each string resource serves both as the extra name in the intent and
                            // as the argument key of the finished page.
                            for (key in listOf(R.string.product_title_finished, R.string.product_cover_storage_path)) {
                                val name = this@MainActivity.getString(key)
                                putString(name, intent.getStringExtra(name))
                            }
                        }
                    }, true)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PermissionUtils.PERMISSIONS_RC) {
            // After the app's own permission request the activity is recreated half a second
            // later, so onResume checks the permission flags again.
            Handler().postDelayed({ this@MainActivity.recreate() }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The callback is unregistered before disconnecting so the controller no longer reaches
        // this destroyed activity.
        mMediaController?.unregisterCallback(mControllerCallback)
        mMediaBrowser.disconnect()
        // An exception thrown while unregistering is logged instead of propagated.
        try {
            unregisterReceiver(mPlayerReceiver)
            unregisterReceiver(networkChangeRec)
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }


    /**
     * Reacts to connectivity broadcasts; when there is no active network it shows a
     * no-connectivity dialog with close and restart buttons.
     */
    private open inner class NetworkChangeBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val info = (Objects.requireNonNull(context.getSystemService(Service.CONNECTIVITY_SERVICE)) as ConnectivityManager).activeNetworkInfo
            // wasInternetChecked stays true while the dialog is up, so further broadcasts do not
            // stack more dialogs.
            if (info == null && !wasInternetChecked) {
                wasInternetChecked = true
                val alertDialog = AlertDialog.Builder(this@MainActivity)
                    .setCancelable(true)
                    .setView(R.layout.fragment_no_connectivity)
                    .create()
                // Dismissing by any path clears the flag, so the next loss of network shows the
                // dialog again.
                alertDialog.setOnDismissListener { wasInternetChecked = false }

                // The dialog's views exist only after show(), which is why the buttons are looked
                // up after this call.
                alertDialog.show()

                // If home was ever loaded, restart first reloads the profile from the server;
                // otherwise it restarts the activity directly.
                if (this@MainActivity::homeFragment.isInitialized) {
                    alertDialog.findViewById<AppCompatButton>(R.id.btn_close_dialog)!!.setOnClickListener {
                        alertDialog.dismiss()
                    }
                    // Reloads the profile and its subscription state before restarting
                    alertDialog.findViewById<AppCompatButton>(R.id.btn_restart)!!.setOnClickListener {
                        alertDialog.dismiss()
                        showNormalToast(this@MainActivity, R.string.progress_wait_while_preparing_book)

                        // A successful response with a body replaces the application profile; a
                        // successful response without a body does nothing further.
                        ApiService.profile().get().enqueue(object : Callback<Profile> {
                            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                                if (response.isSuccessful) {
                                    if (response.body() != null) {
                                        ThePilgrimApplication.getInstance()?.profile = response.body()!!

                                        FirebaseFirestore.getInstance()
                                            .collection("users")
                                            .document(ThePilgrimApplication.getInstance()?.profile?.id.toString())
                                            .collection("subscription")
                                            .document("status")
                                            .get()
                                            .addOnSuccessListener { documentSnapshot ->
                                                val subscription = documentSnapshot.toObject(Subscription::class.java)
                                                subscription?.let {
                                                    // For "iOS", the user is a subscriber while
                                                    // expires_at is later than now. For "Android",
                                                    // "front" must be true and "back" null or true.
                                                    // Example: front true and back false falls back to
                                                    // the server's isSubscriber. Any other OS value, or
                                                    // a missing document, leaves the flag unchanged.
                                                    when (it.OS) {
                                                        "iOS" -> {
                                                            if (subscription.expires_at != null && subscription.expires_at!! > Timestamp.now()) {
                                                                ThePilgrimApplication.getInstance()?.isUserSubscriber = true
                                                            } else {
                                                                ThePilgrimApplication.getInstance()?.isUserSubscriber = response.body()!!.isSubscriber
                                                            }
                                                        }
                                                        "Android" -> {
                                                            if ((subscription.status?.back == null && subscription.status?.front == true)
                                                                || (subscription.status?.back == true && subscription.status?.front == true)
                                                            ) {
                                                                ThePilgrimApplication.getInstance()?.isUserSubscriber = true
                                                            } else {
                                                                ThePilgrimApplication.getInstance()?.isUserSubscriber = response.body()!!.isSubscriber
                                                            }
                                                        }
                                                    }
                                                }
                                                // The restart happens only after the Firestore read
                                                // succeeds: fragments are cleared, a new
                                                // MainActivity is started in a new task, and the
                                                // dialog flag is reset.
                                                MainActivityFragmentManager.getInstance().removeAllFragments()
                                                val intent = Intent(context, MainActivity::class.java)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                startActivity(intent)
                                                wasInternetChecked = false
                                            }
                                    }
                                } else {
                                    // An unsuccessful response signs the user out and sends them
                                    // to the auth screen.
                                    fireBaseAuth.signOut()
                                    showNormalToast(this@MainActivity, R.string.an_error_has_occurred_try_again)
                                    startActivity(Intent(this@MainActivity, AuthActivity::class.java))
                                }
                            }

                            override fun onFailure(call: Call<Profile>, t: Throwable) {
                                // A failed request is only logged; the dialog was already
                                // dismissed, so nothing else happens.
                                t.printStackTrace()
                                Timber.e("The Pilgrim - Error get profile on splashscreen")
                            }
                        })
                    }
                } else {
                    // Home was never loaded, so there is no profile reload and restart only clears
                    // fragments and starts a new MainActivity.
                    alertDialog.findViewById<AppCompatButton>(R.id.btn_close_dialog)!!.setOnClickListener {
                        alertDialog.dismiss()
                    }
                    alertDialog.findViewById<AppCompatButton>(R.id.btn_restart)!!.setOnClickListener {
                        alertDialog.dismiss()
                        MainActivityFragmentManager.getInstance().removeAllFragments()
                        val intent = Intent(context, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        wasInternetChecked = false
                    }
                }
            }
        }
    }
}
