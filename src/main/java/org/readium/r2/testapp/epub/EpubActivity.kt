package org.readium.r2.testapp.epub

import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Metadata
import org.readium.r2.shared.publication.Publication
import org.readium.r2.testapp.db.BooksDatabase

/**
 * The ebook reader screen, started by CatalogActivity with the book's extras (id, chapterId,
 * pilgrimProfileId, productType, pilgrimIsAUserTester, title, href, key, hasAccessToProduct, ...).
 *
 * Stand-in for the rendering: the resources of [publication] are the pages of [resourcePager],
 * shown as plain web views. Opening the book file (extra "href") is not done yet, so the
 * publication has the title only and no pages; [currentLocator] changes once it has pages.
 * Reading usage and consumption are written to Firestore as for audio.
 */
class EpubActivity : AppCompatActivity(), CoroutineScope {

    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val firestore by lazy { FirebaseFirestore.getInstance() }

    var menuDrm: MenuItem? = null

    lateinit var publication: Publication
    lateinit var resourcePager: ViewPager
    lateinit var booksDB: BooksDatabase

    val currentLocator: LiveData<Locator?> = MutableLiveData()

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
    private var lastPositionDate: Timestamp = Timestamp(Date())

    var lastTimeLocatorAsString: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pilgrimEBookId = intent.getLongExtra("id", 0)
        pilgrimChapterId = intent.getLongExtra("chapterId", 0)
        pilgrimProfileId = intent.getLongExtra("pilgrimProfileId", 0)
        productType = intent.getStringExtra("productType")
        pilgrimIsAUserTester = intent.getBooleanExtra("pilgrimIsAUserTester", false)
        bookId = pilgrimEBookId
        booksDB = BooksDatabase(this)

        publication = Publication(Metadata(title = intent.getStringExtra("title")))
        resourcePager = ViewPager(this)
        resourcePager.id = View.generateViewId()
        resourcePager.adapter = R2PagerAdapter2(supportFragmentManager, publication.readingOrder.map { it.href })
        setContentView(resourcePager)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /**
     * Records the reading from [lastPosition] (since the previous usage) to [position] as a usage
     * at users/{profile}/usages/{book}/{chapter}.
     */
    fun registerEBookUserUsage(position: Int) {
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
        firestore.collection("users").document(pilgrimProfileId.toString()).collection("usages")
            .document(pilgrimEBookId.toString()).collection(pilgrimChapterId.toString()).add(usage)
            .addOnFailureListener(PrintStackTraceListener)
        lastPosition = position
        lastPositionDate = now
    }

    /** Merges the progression through the whole book into users/{profile}/positions/{book}. */
    fun registerEBookConsumption(totalProgression: Double) {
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
     * Stand-in: highlights are not made yet, so no popup is shown and it counts as dismissed at
     * once ([dismissCallback] runs).
     */
    fun showHighlightPopup(highlightID: String?, size: Rect?, dismissCallback: () -> Unit) {
        dismissCallback()
    }
}
