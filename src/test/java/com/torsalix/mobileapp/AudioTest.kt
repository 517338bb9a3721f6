/*
 * Drives the audio player end to end in Robolectric against BackendStandIn. Each test starts
 * signed in and places chapters of product 1 on disk the way the app's download does. It then
 * either works the screens through AppDriver or calls MediaPlayerAdapter directly, with a Reports
 * listener that records what the adapter would tell the media service. Time moves either by
 * AppDriver.settle or by run(), which advances the main looper's clock by an exact amount, so
 * position checks can be tied to elapsed milliseconds. Assertions read back views, toasts, the
 * media session queue and stored Firestore documents.
 */
package com.torsalix.mobileapp

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpServer
import com.torsalix.mobileapp.data.local.models.DecryptorKey
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.players.MediaPlayerAdapter
import com.torsalix.mobileapp.players.PlaybackInfoListener
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.productfinished.ProductFinishedFragment
import com.torsalix.mobileapp.util.MyPreferenceManager
import com.torsalix.mobileapp.util.createFile
import com.torsalix.mobileapp.util.getTempAudioBookChapterFile
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AudioTest {
    private val driver = AppDriver()
    private val app get() = driver.app
    private val titles = listOf("A Cidade da Destruição", "O Pântano do Desânimo", "A Porta Estreita")

    /**
     * Runs before every test: the same token is stored as the master key and set on the Retrofit
     * singleton, and the profile it names is fetched and kept on the application.
     */
    @Before
    fun signedIn() {
        BackendStandIn.start()
        val token = "standin-token:uid-audio:audio@example.com"
        MyPreferenceManager(app).saveMasterKey(token)
        ApiService.retrofitSingleton.setTOKEN(token)
        // as the login leaves it
        ThePilgrimApplication.getInstance()!!.profile = ApiService.profile().get().execute().body()
    }

    /** Chapter [id] of product 1 as the app's download leaves it: the encrypted file at its path, its key in Realm. */
    private fun download(id: Long, bytes: ByteArray? = null): File {
        // This string is both the storage path on the server, used for the download URL below, and
        // the storage path chapter() puts in the metadata.
        val path = "products/1/chapter_$id.wav"
        val file = createFile(app, 1, id, path).apply { parentFile!!.mkdirs() }
        // When [bytes] are given they replace the server's file; the adapter test passes 200
        // counting bytes to get a file that does not decrypt to audio.
        file.writeBytes(bytes ?: URL(app.getString(R.string.api_base_url) + "storage/" + path).readBytes())
        val key = ApiService.key().getKey(id).execute().body()!!.key
        // The key is fetched from the API even when [bytes] are given, so a corrupted file is
        // still paired with its chapter's real key.
        Realm.getDefaultInstance().executeTransaction { it.insertOrUpdate(DecryptorKey(id, key)) }
        return file
    }

    /** Lets exactly [ms] of app time pass. */
    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun activity() = driver.top() as MainActivity
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()
    private fun progress() = (driver.find("seekbarAudioPlayer") as SeekBar).progress
    /**
     * Looks the view up by its resource name; isShown is false when the view or any ancestor is
     * hidden.
     */
    private fun shown(id: String) = activity().findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName)).isShown

    /** Lets the app run until [done] holds (at most 30 s). */
    private fun waitFor(done: () -> Boolean) {
        // Uses wall-clock time, not app time; on timeout it returns without failing, so the next
        // assertion reports what did not happen.
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) driver.settle(0.1)
    }

    /**
     * Launches, grants the permission prompt, opens product 1, waits until the chapter's title is
     * listed before tapping it, then waits until playback has begun.
     */
    private fun openProductAndTap(chapter: String) {
        driver.launch()
        driver.settle(1)
        driver.permission(true)
        activity().redirectToProductPage("1", "test")
        waitFor { driver.find(chapter) != null }
        driver.tap(chapter)
        waitFor { activity().mIsPlaying }
    }

    @Test
    fun fullAndMiniPlayerControlTheChapters() {
        download(101)
        openProductAndTap(titles[0])
        assertTrue(activity().mIsPlaying)
        assertTrue(shown("player_page_container"))
        assertEquals(titles[0], text("chapterName"))
        assertEquals("John Bunyan", text("authorName"))
        assertEquals("01:20", text("chapterDuration"))
        // 01:20 is 80000 ms, the same length the adapter reports for chapter 101 in the adapter
        // test.
        val start = progress()
        run(500)
        assertTrue(progress() > start)

        driver.tap("playButton")
        assertFalse(activity().mIsPlaying)
        // Paused early in the chapter, going back 30 s clamps to 0; going forward then lands
        // exactly on 30000.
        driver.tap("previous30SecButton")
        assertEquals(0, progress())
        driver.tap("next30SecButton")
        assertEquals(30000, progress())
        driver.tap("previous30SecButton")

        // Each tap advances the speed one step from 1,0x; six taps cycle back to 1,0x, so the four
        // taps below land on 2,0x.
        val labels = (1..6).map { driver.tap("speedIcon"); text("speedText") }
        assertEquals(listOf("1,25x", "1,5x", "1,75x", "2,0x", "0,75x", "1,0x"), labels)
        repeat(4) { driver.tap("speedIcon") }
        driver.tap("playButton")
        val at = progress()
        run(400)
        // At 2x, 400 ms of app time should move the bar about 800 ms; the 600..1000 window leaves
        // room either side.
        assertTrue("at 2x, 400 ms move about 800: ${progress() - at}", progress() - at in 600..1000)

        driver.tap("nextButton")
        waitFor { text("chapterName") == titles[1] && activity().mIsPlaying }
        assertEquals(titles[1], text("chapterName"))
        assertTrue(activity().mIsPlaying)
        // Chapter 102 was never downloaded, and playing it must not create its local file.
        assertFalse(createFile(app, 1, 102, "products/1/chapter_102.wav").exists())
        // Chapter 2 lasts 1 s at 2x: paused, it stays the current one while the mini player is checked.
        driver.tap("playButton")

        // Back leaves the full player but not the playback, so the mini player shows the same
        // chapter and its own button toggles it; close hides it and stops playback.
        driver.back()
        assertFalse(shown("player_page_container"))
        assertTrue(shown("mini_player_container"))
        assertEquals(titles[1], text("media_song_title"))
        driver.tap("play_pause")
        assertTrue(activity().mIsPlaying)
        driver.tap("play_pause")
        assertFalse(activity().mIsPlaying)
        driver.tap("closeButton")
        assertFalse(shown("mini_player_container"))
        assertFalse(activity().mIsPlaying)
    }

    @Test
    fun previousWrapsToTheLastChapterWhoseEndFinishesTheProductAndSavesItsPosition() {
        download(101)
        openProductAndTap(titles[0])
        // Previous on the first chapter wraps to the last one (103); its end finishes the product,
        // which shows ProductFinishedFragment and stores the position under users/<profile
        // id>/positions/1.
        driver.tap("previousButton")
        waitFor { activity().supportFragmentManager.fragments.any { it is ProductFinishedFragment } }
        assertTrue(activity().supportFragmentManager.fragments.any { it is ProductFinishedFragment })
        assertEquals("Parabéns! Você concluiu O Peregrino.", text("finished_product_description_with_args"))
        assertFalse(shown("player_page_container"))
        val profileId = ThePilgrimApplication.getInstance()!!.profile!!.id
        val position = FirebaseFirestore.getInstance().collection("users").document("$profileId")
            .collection("positions").document("1").get()
        // Lets the Firestore get task complete before its result is read.
        run(100)
        assertEquals(103L, position.result.getLong("chapter_id"))
        assertEquals(2L, position.result.getLong("current_location"))
    }

    /** What the adapter reports to the media service. */
    private class Reports : PlaybackInfoListener {
        /**
         * State codes in the order they were reported, so last() is the latest.
         */
        val states = ArrayList<Int>()
        /**
         * Duration in ms taken from onSeekTo; it stays 0 until the adapter reports one, which the
         * tests wait on.
         */
        var max = 0L
        var finished: String? = null
        var completed = 0
        override fun onPlaybackStateChange(state: PlaybackStateCompat) { states.add(state.state) }
        override fun updateUI(newMediaId: String?) {}
        override fun onPlaylistFinished(productTitle: String?, productId: String?, productCoverPath: String) { finished = productTitle }
        override fun onPlaybackComplete() { completed++ }
        override fun onSeekTo(progress: Long, max: Long) { this.max = max }
    }

    /**
     * Metadata as the media service hands it over; MEDIA_URI is a relative streaming path and the
     * storage path is the one download() writes to.
     */
    private fun chapter(id: Long) = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "$id")
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "O Peregrino")
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, "streaming/$id/")
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, "covers/1.png")
        .putString("com.torsalix.mobileapp.METADATA_PARENT_ID", "1")
        .putString("com.torsalix.mobileapp.METADATA_STORAGE_PATH", "products/1/chapter_$id.wav")
        .build()

    @Test
    fun adapterPlaysTheDecryptedFileOrTheStreamAndDeletesACorruptedFile() {
        // The unencrypted chapter bundled with BackendStandIn, compared with what the adapter
        // decrypts.
        val plain = BackendStandIn::class.java.getResourceAsStream("files/products/1/chapter_101.wav")!!.readBytes()
        download(101)
        val local = Reports()
        MediaPlayerAdapter(app, local).playFromMedia(chapter(101))
        waitFor { local.max > 0 }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, local.states.last())
        assertEquals(80000L, local.max)
        // The adapter decrypts into a temporary wav file whose bytes must equal the original.
        assertTrue(getTempAudioBookChapterFile(app, "wav").readBytes().contentEquals(plain))

        val streamed = Reports()
        MediaPlayerAdapter(app, streamed).playFromMedia(chapter(102))
        waitFor { streamed.max > 0 }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, streamed.states.last())
        assertEquals(2000L, streamed.max)

        // 200 bytes counting from 0 to 199 do not decrypt to audio with chapter 103's key: the
        // adapter must toast, delete the file, report STOPPED and report the playlist finished
        // with the ARTIST title.
        val corrupted = download(103, ByteArray(200) { it.toByte() })
        val broken = Reports()
        MediaPlayerAdapter(app, broken).playFromMedia(chapter(103))
        run(100)
        assertEquals(app.getString(R.string.corrupted_file), ShadowToast.getTextOfLatestToast())
        assertFalse(corrupted.exists())
        assertEquals(PlaybackStateCompat.STATE_STOPPED, broken.states.last())
        assertEquals("O Peregrino", broken.finished)
    }

    @Test
    fun aStreamingAnswerWithNoBodyShowsTheErrorWithoutCrashing() {
        // Port 0 takes any free port; status 204 with length -1 sends headers and no body, so the
        // streaming request gets an answer with nothing in it.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
            start()
        }
        MediaPlayerAdapter(app, Reports()).playFromMedia(MediaMetadataCompat.Builder(chapter(102))
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, "http://127.0.0.1:${empty.address.port}/streaming/102/").build())
        driver.settle(1)
        empty.stop(0)
        assertEquals(app.getString(R.string.an_error_has_occurred_try_again), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aChapterPlayedToItsEndIsReportedCompleteOnce() {
        val reports = Reports()
        MediaPlayerAdapter(app, reports).playFromMedia(chapter(102))
        waitFor { reports.completed > 0 }
        // A further second after the first completion would produce a second report if completion
        // fired again.
        run(1000)
        assertEquals(1, reports.completed)
    }

    @Test
    fun aChapterRemovedFromTheQueueIsSkipped() {
        download(101)
        openProductAndTap(titles[0])
        // Removing chapter 102 from the session queue through a controller must make next skip to
        // chapter 103.
        MediaControllerCompat(app, MediaSessionBridge.service!!.sessionToken!!)
            .removeQueueItem(ThePilgrimApplication.getInstance()!!.treeMap["102"]!!.description)
        driver.tap("nextButton")
        waitFor { text("chapterName") != titles[0] && activity().mIsPlaying }
        assertEquals(titles[2], text("chapterName"))
    }

    /** The listening records (usages) stored for chapter 101, by path: their start and end positions. */
    @Suppress("UNCHECKED_CAST")
    private fun usages() = (FirebaseFirestore::class.java.getDeclaredField("documents").apply { isAccessible = true }
        .get(FirebaseFirestore.getInstance()) as Map<String, Map<String, Any?>>).filterKeys { "/usages/1/101/" in it }
        .mapValues { (it.value["position"] as Map<String, Long>).let { p -> p["start"]!! to p["end"]!! } }

    @Test
    fun requestingThePlayingChapterAgainKeepsItsListeningRecordsApart() {
        download(101)
        // Record paths present before playing are subtracted later, so only records written by
        // this test are counted.
        val before = usages()
        val adapter = MediaPlayerAdapter(app, Reports())
        adapter.playFromMedia(chapter(101))
        run(3000)
        // Requests the chapter that has been playing for 3 s.
        adapter.playFromMedia(chapter(101))
        run(3000)
        adapter.pause()
        val records = (usages() - before.keys).values.sortedBy { it.second }
        assertEquals(2, records.size)
        // Sorted by end, the first record ends where the second starts: the two spans meet with no
        // gap and no overlap.
        assertEquals(records[0].second, records[1].first)
    }

    @Test
    fun leavingTheFinishedScreenWhileItsShareLoadsTheCover() {
        driver.launch()
        driver.settle(1)
        driver.permission(true)
        // The broadcast reporting a finished playlist opens the finished screen with this cover
        // path.
        app.sendBroadcast(Intent(app.getString(R.string.broadcast_playlist_finished))
            .putExtra(app.getString(R.string.product_cover_storage_path), "covers/1.png"))
        driver.settle(0.5)
        // Grants every permission the finished screen asks for, so sharing is not held up by a
        // permission prompt.
        shadowOf(app as Application).grantPermissions(*ProductFinishedFragment.newInstance().permissions)
        var crash: Throwable? = null // on a device, an uncaught exception ends the app
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        // The stand-in answers one call at a time: held here, the cover's download waits while the screen is left.
        synchronized(BackendStandIn) { driver.tap("finishedProductShare"); driver.back() }
        driver.settle(1)
        // Restores the default handler so later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(null, crash)
        // Back must have removed the finished screen while the cover download was still pending.
        assertFalse(activity().supportFragmentManager.fragments.any { it is ProductFinishedFragment })
    }
}
