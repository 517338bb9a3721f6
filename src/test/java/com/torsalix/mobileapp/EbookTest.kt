/*
 * Exercises the e-book path through the UI and the Readium reader. Tests sign in by typing into
 * the login screen, open a product page and tap its operation button. They then inspect the
 * EpubActivity that opens, the stored files and keys, and the saved reading position. reader()
 * starts EpubActivity directly on the bundled sample, and epub() writes small EPUB archives to
 * check how EpubParser orders chapters and counts positions.
 */
package com.torsalix.mobileapp

import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.widget.SearchView
import com.google.firebase.firestore.FirebaseFirestore
import com.torsalix.mobileapp.data.local.models.DecryptorKey
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.MainActivity
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.readium.r2.shared.publication.services.positions
import org.readium.r2.streamer.parser.epub.EpubParser
import org.readium.r2.testapp.epub.EpubActivity
import org.readium.r2.testapp.epub.ProductFinishedActivity
import org.readium.r2.testapp.epub.R2EpubPageFragment
import org.readium.r2.testapp.epub.R2PagerAdapter
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowTextToSpeech
import standin.backend.BackendStandIn
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EbookTest {
    private val driver = AppDriver()

    @Before
    fun start() = BackendStandIn.start()

    private fun login(email: String, password: String) {
        driver.launch()
        driver.settle(1)
        driver.tap("classicLoginButton")
        driver.type("inputEmailText", email)
        driver.type("inputPasswordText", password)
        driver.tap("loginButton")
        driver.settle(2)
    }

    /** Opens the product page of [productId] and taps its operation button (sample or full book). */
    private fun openProduct(productId: Long): EpubActivity? {
        (driver.top() as MainActivity).redirectToProductPage(productId.toString(), "Test")
        driver.settle(2)
        driver.tap("productOperation")
        // Waits up to 15 s, stopping once the reader is on top or a toast has appeared; after a
        // failure toast a non-reader is on top, so null is returned.
        for (second in 1..15) if (driver.top() !is EpubActivity && driver.toasts.isEmpty()) driver.settle(1)
        return driver.top() as? EpubActivity
    }

    /**
     * The WebView of the page fragment the pager currently shows.
     */
    private fun webView(epub: EpubActivity): WebView =
        ((epub.resourcePager.adapter as R2PagerAdapter).currentFragment as R2EpubPageFragment).webView

    @Test
    fun nonSubscriberReadsTheSampleAndTurnedPagesAreSaved() {
        login("leitor@example.com", "segredo123")
        val epub = openProduct(6)!!
        // A non-subscriber gets the sample, written to this fixed temporary path.
        assertTrue(File(driver.app.filesDir, "pilgrim_products/sample/tempEbook.epub").exists())
        assertEquals(listOf("OEBPS/c1.xhtml", "OEBPS/c2.xhtml"), epub.publication.readingOrder.map { it.href })
        assertTrue(shadowOf(webView(epub)).lastLoadedUrl.endsWith("OEBPS/c1.xhtml"))
        // Moving the pager to the second chapter must update the live locator, the local book
        // database and the Firestore position for product 6.
        epub.resourcePager.currentItem = 1
        driver.settle(0.5)
        assertEquals("OEBPS/c2.xhtml", epub.currentLocator.value!!.href)
        assertEquals("OEBPS/c2.xhtml", epub.booksDB.books.currentLocator(6)!!.href)
        // 0.5 is the expected location once the second of the two chapters is shown; the get is
        // given 0.3 s to finish before its result is read.
        val positions = FirebaseFirestore.getInstance().collection("users").document(epub.intent.getLongExtra("pilgrimProfileId", 0).toString())
            .collection("positions").document("6").get()
        driver.settle(0.3)
        assertEquals(0.5, positions.result.getDouble("current_location")!!, 0.0)
    }

    @Test
    fun freeEbookIsStoredEncryptedAndOnlyASubscriberGetsItsKey() {
        login("leitor@example.com", "segredo123")
        // Without a subscription the full book does not open: openProduct returns null after an
        // error toast.
        assertEquals(null, openProduct(3))
        assertTrue(driver.toasts.last().startsWith("Ocorreu um erro"))
        val encrypted = File(driver.app.filesDir, "pilgrim_products").walk().first { it.name == "chapter_301.epub" }
        // An EPUB is a ZIP archive, whose bytes begin with "PK"; a stored file that does not begin
        // so is kept encrypted.
        assertFalse(encrypted.readBytes().copyOf(2).contentEquals("PK".toByteArray()))
        // The chapter's key row is present in Realm even though reading failed.
        assertNotNull(Realm.getDefaultInstance().where(DecryptorKey::class.java).equalTo("id", 301L).findFirst())
    }

    @Test
    fun subscriberReadsTheFullEncryptedEbook() {
        ApiService.retrofitSingleton.setTOKEN("standin-token:uid-ouvinte:ouvinte@example.com")
        // The profile is requested once under this user's token before its subscription is set.
        ApiService.profile().get().execute()
        BackendStandIn.setSubscription("ouvinte@example.com", "active")
        try {
            login("ouvinte@example.com", "ouvinte456")
            val epub = openProduct(3)!!
            assertEquals("Ortodoxia", epub.publication.metadata.title)
            assertEquals(3, epub.publication.readingOrder.size)
        } finally {
            // Resets the subscription even when an assertion fails, so later tests see it expired.
            BackendStandIn.setSubscription("ouvinte@example.com", "expired")
        }
    }

    /** The reader on the sample file as the product screen hands it over. */
    private fun reader(drm: Boolean): EpubActivity {
        val file = File(driver.app.cacheDir, "book.epub")
        file.writeBytes(BackendStandIn::class.java.getResourceAsStream("files/samples/6.epub")!!.readBytes())
        // The reader takes id, href, title and drm as extras; drm decides whether the DRM menu
        // item is visible.
        driver.start(Intent(driver.app, EpubActivity::class.java).putExtra("id", 60L).putExtra("href", file.path)
            .putExtra("title", "A Graça Comum").putExtra("drm", drm))
        driver.settle(0.5)
        return driver.top() as EpubActivity
    }

    @Test
    fun readerMenuScreenReaderSearchAndEnd() {
        assertFalse(reader(false).menuDrm!!.isVisible)
        val epub = reader(true)
        assertTrue(epub.menuDrm!!.isVisible)

        // The first selection reads the current page aloud as title, text and page count;
        // selecting again stops speech.
        assertTrue(epub.onOptionsItemSelected(RoboMenuItem(R.id.screen_reader)))
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertEquals(listOf("A Graça Comum (amostra): parte 1", "Um artigo sobre a bondade de Deus para com todos.", "Parte 1 de 2."),
            shadowOf(tts).spokenTextList)
        epub.onOptionsItemSelected(RoboMenuItem(R.id.screen_reader))
        assertTrue(shadowOf(tts).isStopped)

        (driver.all(epub.window.decorView).first { it is SearchView } as SearchView).setQuery("Parte", true)
        driver.settle(0.3)
        // Submitting a search evaluates markSearch in the WebView, scoped to the current chapter.
        assertTrue(shadowOf(webView(epub)).lastEvaluatedJavascript.startsWith("markSearch('Parte', null, 'OEBPS/c1.xhtml'"))

        // A drag past the last of the two pages opens ProductFinishedActivity.
        epub.resourcePager.setCurrentItem(1, false)
        epub.resourcePager.beginFakeDrag()
        epub.resourcePager.fakeDragBy(-200f)
        epub.resourcePager.endFakeDrag()
        driver.settle(0.5)
        assertTrue(driver.top() is ProductFinishedActivity)
    }

    /**
     * Builds an EPUB whose container points to package.opf under [dir]. The spine lists the
     * manifest items in reverse, so the reading order must follow the spine. Hrefs keep %20 while
     * the archive entry uses a space, and [fixed] marks the book pre-paginated. Each chapter holds
     * the given count of 'x' characters.
     */
    private fun epub(dir: String, fixed: Boolean, vararg chapters: Pair<String, Int>): File {
        val file = File.createTempFile("book", ".epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            fun put(name: String, text: String) { zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
            put("META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"$dir/package.opf\"/></rootfiles></container>")
            put("$dir/package.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">" +
                "<metadata><dc:title>Livro</dc:title>${if (fixed) "<meta property=\"rendition:layout\">pre-paginated</meta>" else ""}</metadata><manifest>" +
                chapters.mapIndexed { i, c -> "<item id=\"i$i\" href=\"${c.first}\" media-type=\"application/xhtml+xml\"/>" }.joinToString("") +
                "</manifest><spine>" + chapters.indices.reversed().joinToString("") { "<itemref idref=\"i$it\"/>" } + "</spine></package>")
            chapters.forEach { put("$dir/" + it.first.replace("%20", " "), "x".repeat(it.second)) }
        }
        return file
    }

    @Test
    fun epubParsingFollowsContainerAndSpineAndCountsPositionsBySize() = runBlocking {
        val book = EpubParser().parse(epub("text/book", false, "a%20b.xhtml" to 2500, "c.xhtml" to 10))
        assertEquals("Livro", book.metadata.title)
        // The reversed spine puts c first, and %20 is decoded to a space.
        assertEquals(listOf("text/book/c.xhtml", "text/book/a b.xhtml"), book.readingOrder.map { it.href })
        val positions = book.positions()
        // c (10 characters) gives 1 position and "a b" (2500) gives 3, so progression within "a b"
        // steps by 1/3 and totalProgression is (position - 1) / 4.
        assertEquals(listOf(1, 2, 3, 4), positions.map { it.locations.position })
        assertEquals(listOf(0.0, 0.0, 1 / 3.0, 2 / 3.0), positions.map { it.locations.progression })
        assertEquals(listOf(0.0, 0.25, 0.5, 0.75), positions.map { it.locations.totalProgression })
        // Pre-paginated chapters get one position each, whatever their size.
        assertEquals(2, EpubParser().parse(epub("OPS", true, "a.xhtml" to 5000, "b.xhtml" to 5000)).positions().size)
        // A file that is not a ZIP archive makes parsing fail.
        assertTrue(runCatching { EpubParser().parse(File.createTempFile("plain", ".epub").apply { writeText("no zip") }) }.isFailure)
    }
}
