/*
 * Starts the app's process-wide services when the process is created: Koin dependency injection,
 * Firebase, Realm, Remote Config, the Facebook SDK and Segment analytics, and supplies
 * WorkManager's configuration. It also keeps an in-memory media catalogue, where setMediaItems
 * fills both a browsable item list and an id-keyed metadata map that getMediaItem reads. onCreate
 * stores the running instance in the companion so getInstance can return it. configLocalDataBase
 * depends on Realm.init, which runs in onCreate.
 */
package com.torsalix.mobileapp

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.util.Log

import androidx.multidex.MultiDexApplication
import androidx.work.Configuration

import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.torsalix.mobileapp.data.local.models.Profile
import com.torsalix.mobileapp.di.applicationModule
import com.torsalix.mobileapp.di.viewModelModule
import com.torsalix.mobileapp.util.verifyApplicationDirs
import com.revenuecat.purchases.Purchases
import com.segment.analytics.Analytics

import io.realm.Realm
import io.realm.RealmConfiguration

import java.util.TreeMap

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level

class ThePilgrimApplication : MultiDexApplication(), Configuration.Provider {

    companion object {

        private const val TAG = "MyApplication"

        private var mInstance: ThePilgrimApplication? = null

        @JvmStatic
        fun getInstance(): ThePilgrimApplication? {
            if (mInstance == null) {
                mInstance = ThePilgrimApplication()
            }
            return mInstance
        }
    }

    /**
     * mediaItems returns this same list, so a later setMediaItems call changes what earlier
     * callers see.
     */
    private val mMediaItems: MutableList<MediaBrowserCompat.MediaItem> = ArrayList()
    val mediaItems: List<MediaBrowserCompat.MediaItem>
        get() = mMediaItems
    /**
     * Sorted by media id; setMediaItems never clears it, so ids from earlier calls stay and
     * repeated ids are overwritten.
     */
    val treeMap = TreeMap<String, MediaMetadataCompat>()

    fun setMediaItems(mediaItems: List<MediaMetadataCompat>) {
        mMediaItems.clear()
        for (metadata in mediaItems) {
            Log.d(TAG, "setMediaItems: called: adding media item: ${metadata.description}")
            val mediaItem = MediaBrowserCompat.MediaItem(metadata.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
            mMediaItems.add(mediaItem)
            // Throws NullPointerException on metadata without a media id, after that item was
            // already added to the list.
            treeMap[metadata.description.mediaId!!] = metadata
        }
    }

    /**
     * Returns null for an id that setMediaItems has not stored.
     */
    fun getMediaItem(mediaId: String?): MediaMetadataCompat? {
        return treeMap[mediaId]
    }

    private lateinit var remoteConfig: FirebaseRemoteConfig
    private lateinit var configSettings: FirebaseRemoteConfigSettings

    var profile: Profile? = null

    /**
     * Each uid gets its own Realm file; on a schema change the stored data is deleted instead of
     * migrated.
     */
    fun configLocalDataBase(uid: String) {
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .name(uid)
                .deleteRealmIfMigrationNeeded()
                .build()
        )
    }

    var isUserSubscriber = false

    private fun configRevenueCat() {
        Purchases.debugLogsEnabled = true
        Purchases.configure(this, getString(R.string.revenuecat_key), observerMode = true)
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this

        // Koin starts before the other SDKs; initKoin stops any Koin started earlier in the same
        // process, since startKoin throws if called a second time.
        initKoin()

        // Firebase comes up before initRemoteConfig, which needs the default FirebaseApp.
        FirebaseApp.initializeApp(this)

        // Realm must be initialized before configLocalDataBase sets a default configuration.
        Realm.init(this)

        applicationContext.verifyApplicationDirs()
        initRemoteConfig()

        // Both flags are set before fullyInitialize so they apply to this start.
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()

        // Set up the Analytics singleton's instance with the specified code. Segment allows one
        // per process and throws IllegalStateException when an earlier one exists.
        try {
            Analytics.setSingletonInstance(
                Analytics
                    .Builder(applicationContext, "YOUR_SEGMENT_WRITE_KEY")
                    .trackApplicationLifecycleEvents()
                    .recordScreenViews()
                    .build()
            )
        } catch (e: IllegalStateException) {
        }
    }

    private fun initKoin() {
        stopKoin()
        startKoin {
            androidLogger(Level.DEBUG)
            androidContext(this@ThePilgrimApplication)
            modules(listOf(applicationModule, viewModelModule))
        }
    }

    private fun initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // The fetch completes asynchronously; fetched values replace the XML defaults only after
        // activate, so early reads see the defaults.
        remoteConfig.fetch().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                remoteConfig.activate()
            }
        }
        // Set the Remote Config SDK's throttle limit.
        configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60)
            .build()

        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    /**
     * WorkManager takes its settings from this Configuration.Provider; VERBOSE logs every message.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setMinimumLoggingLevel(Log.VERBOSE)
            .build()
    }
}
