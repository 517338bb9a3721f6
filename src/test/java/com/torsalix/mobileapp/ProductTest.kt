/*
 * Drives the product page through AppDriver against BackendStandIn, as a signed-in reader without
 * a subscription. Each test opens a product by id through MainActivity.redirectToProductPage and
 * waits until the chapter list has rows. It then checks labels, chapter rows and grouping, the
 * my-list toggle, sample playback or chapter downloads. Results arrive over several passes of the
 * looper, so waitFor polls with short settles instead of idling once. The subscriber test switches
 * the backend subscription and restores it in finally, and it also rewrites the profile stored in
 * Realm.
 */
package com.torsalix.mobileapp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.torsalix.mobileapp.adapters.product.AudibleChaptersAdapter
import com.torsalix.mobileapp.data.local.models.DecryptorKey
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.product.ProductFragment
import com.torsalix.mobileapp.util.MyPreferenceManager
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowMediaPlayer
import standin.backend.BackendStandIn
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProductTest {
    /**
     * JUnit builds one instance per test method, so each test gets its own driver.
     */
    private val driver = AppDriver()

    /** A signed-in reader without a subscription, on Home. */
    @Before
    fun signedIn() {
        BackendStandIn.start()
        val token = "standin-token:uid-product:product@example.com"
        // The same token is saved through MyPreferenceManager before launch and set on the
        // Retrofit singleton. The app and the tests' direct ApiService calls therefore use one
        // token.
        MyPreferenceManager(driver.app).saveMasterKey(token)
        ApiService.retrofitSingleton.setTOKEN(token)
        driver.launch()
        driver.settle(1)
        // Grants the permission prompt. ShellTest shows that denying it keeps Home from appearing.
        driver.permission(true)
    }

    private fun open(id: Long): ProductFragment {
        (driver.top() as MainActivity).redirectToProductPage("$id", "Test")
        // Elvis binds tighter than the comparison, so this reads (childCount ?: 0) > 0. The safe
        // cast gives 0 while the list is not yet in the view tree.
        waitFor { (driver.find("chaptersRecyclerView") as? RecyclerView)?.childCount ?: 0 > 0 }
        return (driver.top() as AppCompatActivity).supportFragmentManager
            .findFragmentById(R.id.main_activity_fragment_container) as ProductFragment
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls at most 60 times with half-second settles, which is about 30 seconds of looper
        // time. It returns silently if the condition never holds, and the assertions after it then
        // report the failure.
        repeat(60) { if (done()) return; driver.settle(0.5) }
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    private fun rows() = driver.find("chaptersRecyclerView") as RecyclerView

    @Test
    fun freeAudiobookShowsDetailsAndListenWhileSubscriptionOnlyOffersTheSample() {
        open(1)
        assertEquals("O Peregrino", text("productTitle"))
        assertEquals("Ouvir audiobook", text("productOperation"))
        // Product 1 has three chapter rows.
        assertEquals(3, rows().adapter!!.itemCount)
        // The collapsed description is cut and ends in an ellipsis. Tapping the see-more button
        // shows the whole text.
        assertTrue(text("productDescriptionText").endsWith("…"))
        driver.tap("seeMoreOrLessButton")
        assertEquals("Ver menos", text("seeMoreOrLessButton"))
        assertFalse(text("productDescriptionText").endsWith("…"))
        driver.back()
        // Product 7 groups its chapters, and for this reader without a subscription the operation
        // offers only the sample.
        val grouped = open(7)
        assertEquals("Ouvir amostra", text("productOperation"))
        assertEquals(listOf("Parte 1", "Parte 2"), (0..1).map { (rows().getChildAt(it).findViewById<TextView>(R.id.chapterTitle)).text.toString() })
        // After the first group is tapped, the adapter holds two items and the first row's
        // download button is gone.
        driver.tap("Parte 1")
        assertEquals(2, rows().adapter!!.itemCount)
        assertEquals(View.GONE, rows().getChildAt(0).findViewById<View>(R.id.downloadChapterButton).visibility)
        // A chapter without a group forms a row of its own, which opens too.
        val format = grouped.viewModel.productFormat.value!!
        format.chapters!![0]!!.chapterGroup = null
        // A new adapter regroups the edited chapter list: the two groups plus the ungrouped
        // chapter give three rows.
        rows().adapter = AudibleChaptersAdapter(driver.top() as MainActivity, format.chapters!!, format, grouped, 0, 0, 0, grouped, true)
        driver.settle(0.3)
        assertEquals(3, rows().adapter!!.itemCount)
        driver.tap(rows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.parentView))
        // Opening the ungrouped row leaves a single item.
        assertEquals(1, rows().adapter!!.itemCount)
    }

    @Test
    fun aSubscriberPlaysAChapterWithoutAGroupFromItsRowAndFromListen() {
        ApiService.profile().get().execute()
        // Marks this address as subscribed on the backend. The finally block sets it back to
        // expired whatever the outcome.
        BackendStandIn.setSubscription("product@example.com", "active")
        try {
            // As a sign-in ends: the profile decides the subscriber flag, then Home opens.
            (driver.top() as MainActivity).fetchProfileAndRedirectToHome(driver.app)
            driver.settle(1)
            val course = open(7)
            val format = course.viewModel.productFormat.value!!
            // Chapter 703 as if it came without a group: the media list is built again from the chapters.
            format.chapters!![2]!!.chapterGroup = null
            course.mMediaList.clear()
            // Each run installs a fresh adapter with the given current chapter and position, then
            // does the tap. It waits until MainActivity reports playback and checks the player
            // shows chapter 703's title. Finally it taps playButton and goes back, so the next run
            // starts again from the product page.
            fun playFrom(currentChapterId: Long, position: Long, tap: () -> Unit) {
                rows().adapter = AudibleChaptersAdapter(driver.top() as MainActivity, format.chapters!!, format, course, currentChapterId, 0, position, course, true)
                driver.settle(0.3)
                tap()
                waitFor { (driver.top() as MainActivity).mIsPlaying }
                assertEquals("Aula 3: Redenção", text("chapterName"))
                driver.tap("playButton")
                driver.back()
            }
            // Collapsed, the ungrouped chapter forms the second row; opened, it plays.
            playFrom(0, -1) {
                driver.tap(rows().findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.parentView))
                // Lets the expanded rows lay out before the holder at position 0 is looked up.
                driver.settle(0.3)
                driver.tap(rows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.parentView))
            }
            // As the current chapter, played to its end, listen offers to hear it again, and it plays again.
            playFrom(703, 2) { driver.tap("productOperation"); driver.tap("Confirmar") }
        } finally {
            // The stored profile, which a later start reads, is a non-subscriber's again.
            BackendStandIn.setSubscription("product@example.com", "expired")
            val profile = ApiService.profile().get().execute().body()
            // The fetched expired profile overwrites the stored one, and use closes the Realm
            // instance afterwards.
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(profile) } }
        }
    }

    @Test
    fun myListAddAndRemoveAgreeWithTheBackend() {
        // Reads the ids in the first result of the backend's my-list response. It throws if the
        // body, results or products list is missing.
        fun onBackend() = ApiService.productFormat().getMyList().execute().body()!!.results!![0].products_format!!.map { it.id }
        open(1)
        driver.tap("Adicionar à lista")
        // The label changes only after the backend answers, so the test polls.
        waitFor { text("textAddOrRemoveProductFromList") == "Remover da lista" }
        assertEquals("Remover da lista", text("textAddOrRemoveProductFromList"))
        assertEquals(listOf(1L), onBackend())
        driver.back()
        // Reopening builds a new fragment, which must still show the remove label.
        open(1)
        waitFor { text("textAddOrRemoveProductFromList") == "Remover da lista" }
        assertEquals("Remover da lista", text("textAddOrRemoveProductFromList"))
        driver.tap("Remover da lista")
        waitFor { text("textAddOrRemoveProductFromList") == "Adicionar à lista" }
        assertEquals("Adicionar à lista", text("textAddOrRemoveProductFromList"))
        assertEquals(emptyList<Long>(), onBackend())
    }

    @Test
    fun sampleStartsStopsAndStartsAgainAfterItsEnd() {
        val fragment = open(2)
        driver.tap("Ouvir amostra")
        assertTrue(fragment.isSampleMediaPlayerPlaying())
        driver.tap("Parar amostra")
        assertFalse(fragment.isSampleMediaPlayerPlaying())
        driver.tap("Ouvir amostra")
        assertTrue(fragment.isSampleMediaPlayerPlaying())
        // Advancing the main looper by eleven seconds lets the sample run out. The operation label
        // then returns to the start label, and tapping it plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals("Ouvir amostra", text("productOperation"))
        driver.tap("Ouvir amostra")
        assertTrue(fragment.isSampleMediaPlayerPlaying())
        driver.back()
        // Leaving the page moves the sample player into END, the MediaPlayer state after
        // release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fragment.sampleMediaPlayer).state)
    }

    @Test
    fun chapterDownloadKeepsTheEncryptedFileAndKeyDeleteRemovesItAndOfflineShowsTheStoredCopy() {
        open(1)
        driver.tap(driver.find("downloadChapterButton")!!)
        // The path where chapter 101 of product format 1 is expected to be written.
        val file = File(driver.app.filesDir, "pilgrim_products/productformat_1/chapter_101.wav")
        val realm = Realm.getDefaultInstance()
        val key = { realm.where(DecryptorKey::class.java).equalTo("id", 101L).findFirst() }
        // The download is done when both the decryptor key for chapter 101 and product format 1
        // are stored in Realm.
        waitFor { key() != null && realm.where(ProductFormat::class.java).equalTo("id", 1L).findFirst() != null }
        val plain = BackendStandIn::class.java.getResourceAsStream("files/products/1/chapter_101.wav")!!.readBytes()
        // The stored file must be non-empty and must differ from the plain resource bytes.
        assertTrue(file.length() > 0 && !file.readBytes().contentEquals(plain))
        assertNotNull(key())
        // Once the chapter is downloaded, the button's icon switches to the checked phone
        // drawable.
        assertEquals(R.drawable.ic_phone_checked,
            shadowOf((driver.find("downloadChapterButton") as MaterialButton).icon).createdFromResId)

        driver.back()
        // Offline, the page still shows the title and the three chapters.
        driver.network(false)
        open(1)
        assertEquals("O Peregrino", text("productTitle"))
        assertEquals(3, rows().adapter!!.itemCount)
        driver.network(true)

        // On a downloaded chapter the button asks for confirmation, and confirming deletes the
        // file.
        driver.tap(driver.find("downloadChapterButton")!!)
        driver.tap("confirmDialogButton")
        assertFalse(file.exists())
    }

    @Test
    fun chapterWhoseKeyIsRefusedIsNotKeptAsDownloaded() {
        open(1)
        // An empty token, set after the page loaded, makes the key request for the download fail.
        ApiService.retrofitSingleton.setTOKEN("")
        driver.tap(driver.find("downloadChapterButton")!!)
        waitFor { driver.toasts.isNotEmpty() }
        // The failure shows a toast and leaves no chapter file behind.
        assertEquals("Não foi possível baixar o arquivo. Tente novamente.", driver.toasts.last())
        assertFalse(File(driver.app.filesDir, "pilgrim_products/productformat_1/chapter_101.wav").exists())
    }
}
