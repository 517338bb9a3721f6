/*
 * Opens a parsed EPUB as a pager of web-view pages and follows the reader through it. onCreate
 * reads the ids from the intent and parses the file; if parsing fails, it shows a toast and
 * finishes. Otherwise a main-thread coroutine loads the positions, jumps to the saved resource and
 * starts listening to page changes. Each page shown sets currentLocator and restarts speech if the
 * screen reader is speaking. Search, read-aloud and highlight act on the page on screen. The two
 * register methods write to Firestore, and registerEBookUserUsage carries lastPosition and its
 * time forward as the start of the next usage.
 */
package org.readium.r2.testapp.epub

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.io.File
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.services.positions
import org.readium.r2.streamer.parser.epub.EpubParser
import org.readium.r2.testapp.R
import org.readium.r2.testapp.db.BooksDatabase

/**
 * The ebook reader screen, started by CatalogActivity with the book's extras (id, chapterId,
 * pilgrimProfileId, productType, pilgrimIsAUserTester, title, cover, href of the readable file,
 * drm, ...). The resources of [publication]'s reading order are the pages of [resourcePager];
 * [currentLocator] follows the page on screen, and reading opens at the last saved one. Reading
 * usage and consumption are written to Firestore as for audio; reaching the end of the book opens
 * [ProductFinishedActivity].
 */
class EpubActivity : AppCompatActivity(), CoroutineScope {

    /**
     * cancel() in onDestroy cancels this job, which stops the coroutine started in onCreate
     * together with the activity.
     */
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Firestore is only fetched on the first register call.
     */
    private val firestore by lazy { FirebaseFirestore.getInstance() }

    var menuDrm: MenuItem? = null

    lateinit var publication: Publication
    lateinit var resourcePager: ViewPager
    lateinit var booksDB: BooksDatabase

    /**
     * Exposed read-only; only pageShown writes it, by casting back to MutableLiveData.
     */
    val currentLocator: LiveData<Locator?> = MutableLiveData()
    /**
     * Empty until the coroutine in onCreate fills it, so a page shown before then gives a null
     * locator.
     */
    private var positions: List<Locator> = emptyList()

    var screenReader: R2ScreenReader? = null

    var bookId: Long = 0
        private set
    var pilgrimEBookId: Long = 0
        private set
    var pilgrimChapterId: Long = 0
        private set
    private var pilgrimProfileId: Long = 0
    private var productType: String? = null
    private var pilgrimIsAUserTester: Boolean = false

    /** Position at the last registered usage; the next usage starts there. */
    var lastPosition: Int = 0
        private set
    /**
     * Starts at the activity's creation, so the first usage runs from when the book was opened.
     */
    private var lastPositionDate: Timestamp = Timestamp(Date())

    var lastTimeLocatorAsString: String = ""

    /**
     * True while a swipe is under way that has not turned a page.
     */
    private var dragging = false
    /**
     * Makes sure the finished screen opens at most once for each activity instance.
     */
    private var finishedShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras default to 0, null and false.
        pilgrimEBookId = intent.getLongExtra("id", 0)
        pilgrimChapterId = intent.getLongExtra("chapterId", 0)
        pilgrimProfileId = intent.getLongExtra("pilgrimProfileId", 0)
        productType = intent.getStringExtra("productType")
        pilgrimIsAUserTester = intent.getBooleanExtra("pilgrimIsAUserTester", false)
        bookId = pilgrimEBookId
        booksDB = BooksDatabase(this)

        try {
            // A missing href makes the !! throw, which this catch handles like a parse failure;
            // the return keeps the code below from using an uninitialized publication.
            publication = EpubParser().parse(File(intent.getStringExtra("href")!!))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, R.string.an_error_has_occurred_try_again, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        setContentView(R.layout.activity_epub)
        setSupportActionBar(findViewById(R.id.toolbar))
        // An empty or missing title extra falls back to the publication's own title.
        title = intent.getStringExtra("title")?.ifEmpty { null } ?: publication.metadata.title
        screenReader = R2ScreenReader(this)
        resourcePager = findViewById(R.id.resourcePager)
        // Pages are the hrefs in reading order, so a page index is also a reading-order index.
        resourcePager.adapter = R2PagerAdapter(supportFragmentManager, publication.readingOrder.map { it.href })

        launch {
            positions = publication.positions()
            val saved = booksDB.books.currentLocator(bookId)
            // indexOfFirst gives -1 when nothing is saved or the saved href is not in the reading
            // order, and coerceAtLeast turns that into the first page; a saved third resource
            // opens item 2.
            resourcePager.currentItem = publication.readingOrder.indexOfFirst { it.href == saved?.href }.coerceAtLeast(0)
            resourcePager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = pageShown(position)

                // A position below currentItem means the drag is heading back toward the previous
                // page. Clearing the flag keeps a backward swipe on the last page from counting as
                // finishing the book.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    if (position < resourcePager.currentItem) dragging = false
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // A swipe forward that turns no page: the reader is past the last one.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) dragging = true
                    else if (state == ViewPager.SCROLL_STATE_IDLE && dragging) {
                        dragging = false
                        // Only a forward drag on the last page that ends idle with no page
                        // selected gets here, because a real page turn calls pageShown, which
                        // clears dragging first.
                        if (resourcePager.currentItem == publication.readingOrder.size - 1) showFinished()
                    }
                }
            })
            pageShown(resourcePager.currentItem)
            // Runs once the positions are loaded and the first page has been shown.
            observeWithPositionCount()
        }
    }

    /** The locator at the start of the page (resource) [index]; the next page is the end of this one. */
    private fun pageShown(index: Int) {
        // A selected page means the swipe did turn a page, so it must not open the finished
        // screen.
        dragging = false
        // An index outside the reading order changes nothing.
        val href = publication.readingOrder.getOrNull(index)?.href ?: return
        (currentLocator as MutableLiveData<Locator?>).value = positions.firstOrNull { it.href == href }
        // If speech is running, it moves to the new page's text.
        if (screenReader?.isReading == true) readAloud()
    }

    private fun showFinished() {
        if (finishedShown) return
        finishedShown = true
        // title is the one set in onCreate, either from the intent or from the metadata.
        startActivity(Intent(this, ProductFinishedActivity::class.java)
            .putExtra("productName", title.toString())
            .putExtra("pilgrimProductCover", intent.getStringExtra("cover")))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_epub, menu)
        menuDrm = menu.findItem(R.id.drm)
        DrmMenuRunnable(this).run()
        (menu.findItem(R.id.search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Stores the query under "term" in the "search" preferences. It then posts the
                // search for the current locator, starting at match 0, to run on the main thread
                // after the current work. Returning false leaves the SearchView's default submit
                // handling in place.
                val searchStorage = getSharedPreferences("search", MODE_PRIVATE)
                searchStorage.edit().putString("term", query).apply()
                currentLocator.value?.let { resourcePager.post(MarkSearchRunnable(searchStorage, 0, this@EpubActivity, it)) }
                return false
            }

            // Typing alone starts no search.
            override fun onQueryTextChange(newText: String) = false
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the screen-reader item is handled here.
        if (item.itemId != R.id.screen_reader) return super.onOptionsItemSelected(item)
        // The same item starts speech or stops it.
        if (screenReader?.isReading == true) screenReader?.stop() else readAloud()
        return true
    }

    /** Reads the current page aloud. */
    private fun readAloud() {
        val href = publication.readingOrder.getOrNull(resourcePager.currentItem)?.href ?: return
        val html = publication.resource(href)?.decodeToString() ?: return
        // Keeps only the body's inner HTML; for "<body class='a'><p>Hi.</p></body>" this is
        // "<p>Hi.</p>", which Html.fromHtml turns into "Hi.".
        val body = html.substringAfter("<body").substringAfter('>').substringBeforeLast("</body>")
        screenReader?.start(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString())
    }

    override fun onActionModeStarted(mode: ActionMode) {
        super.onActionModeStarted(mode)
        // Adds a highlight item to every text-selection action menu.
        mode.menu.add(R.string.reader_highlight).setOnMenuItemClickListener(SelectionModeListener(this, mode))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the text-to-speech engine, then cancels the activity's coroutines.
        screenReader?.shutdown()
        cancel()
    }

    /**
     * Records the reading from [lastPosition] (since the previous usage) to [position] as a usage
     * at users/{profile}/usages/{book}/{chapter}.
     */
    fun registerEBookUserUsage(position: Int) {
        // One timestamp ends this usage and starts the next one.
        val now = Timestamp(Date())
        val usage: HashMap<String, Any?> = hashMapOf(
            "chapter_id" to pilgrimChapterId,
            "format" to productType,
            "tester" to pilgrimIsAUserTester,
            "event_time" to hashMapOf("start" to lastPositionDate, "end" to now),
            "device_id" to Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID),
            "os_details" to "Android",
            "position" to hashMapOf("start" to lastPosition, "end" to position)
        )
        // add() creates a new document with a generated id on each call. Failures are only
        // printed, and lastPosition moves on straight away, whether or not the write succeeds.
        firestore.collection("users").document(pilgrimProfileId.toString()).collection("usages")
            .document(pilgrimEBookId.toString()).collection(pilgrimChapterId.toString()).add(usage)
            .addOnFailureListener(PrintStackTraceListener)
        lastPosition = position
        lastPositionDate = now
    }

    /** Merges the progression through the whole book into users/{profile}/positions/{book}. */
    fun registerEBookConsumption(totalProgression: Double) {
        // With SetOptions.merge, only these three fields are overwritten and the document's other
        // fields stay.
        val data = hashMapOf(
            "chapter_id" to pilgrimChapterId,
            "current_location" to totalProgression,
            "date" to Timestamp(Date())
        )
        firestore.collection("users").document(pilgrimProfileId.toString()).collection("positions")
            .document(pilgrimEBookId.toString()).set(data, SetOptions.merge())
            .addOnFailureListener(PrintStackTraceListener)
    }

    /**
     * Shows a highlight button at [size] (the selection); the button highlights the selection in
     * the current page. [dismissCallback] runs when the popup closes.
     */
    fun showHighlightPopup(highlightID: String?, size: Rect?, dismissCallback: () -> Unit) {
        val button = MaterialButton(this).apply { setText(R.string.reader_highlight) }
        // The popup is focusable, so a tap outside it closes it and runs dismissCallback.
        val popup = PopupWindow(button, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setOnDismissListener { dismissCallback() }
        // The script only runs when the current page is an R2EpubPageFragment, and its result is
        // ignored.
        button.setOnClickListener {
            ((resourcePager.adapter as R2PagerAdapter).currentFragment as? R2EpubPageFragment)
                ?.webView?.runJavaScript(R2WebView.HIGHLIGHT_SCRIPT) {}
            popup.dismiss()
        }
        // Placed at the selection's left edge and bottom, relative to the pager's window; a null
        // rect puts it at the top-left.
        popup.showAtLocation(resourcePager, Gravity.TOP or Gravity.START, size?.left ?: 0, size?.bottom ?: 0)
    }
}
