/*
 * Attaches an observer to the activity's current locator once the publication's position list has
 * been built, so it must run inside a coroutine because positions() suspends. Each non-null
 * locator is saved as the book's progression, reported as usage and consumption, and sent to
 * Amplitude as a page-turn event. A locator at the very start of a resource also rewinds the
 * screen reader.
 */
package org.readium.r2.testapp.epub

import android.provider.Settings
import androidx.lifecycle.Observer
import com.amplitude.api.Amplitude
import com.google.firebase.Timestamp
import java.util.Date
import org.json.JSONObject
import org.readium.r2.shared.publication.services.positions
import timber.log.Timber

/**
 * Observes the current locator once the publication's position count is known: saves the
 * progression, registers usage and consumption and logs a page-turn event.
 */
internal suspend fun EpubActivity.observeWithPositionCount() {
    // Computed once before observing and used only in the debug log line.
    val positionCount = publication.positions().size
    currentLocator.observe(this@observeWithPositionCount, Observer {
        when (it) {
            // Null locators are ignored, so nothing is saved or logged for them.
            null -> return@Observer
            else -> {
                Timber.d("locationDidChange position ${it.locations.position ?: 0}/${positionCount} $it")
                booksDB.books.saveProgression(it, bookId)
                // Only an exact 0.0 progression takes the else branch: usage is then registered
                // with lastPosition instead of the locator's position, and lastTimeLocatorAsString
                // is cleared.
                if(it.locations.progression != 0.0) {
                    registerEBookUserUsage(it.locations.position ?: 0);
                }
                else{
                    registerEBookUserUsage(lastPosition)
                    lastTimeLocatorAsString = ""
                }
                registerEBookConsumption(it.locations.totalProgression ?: 0.0)
                // Any exception while building or sending the event is caught and printed, so the
                // screen reader step below still runs.
                try {
                    val prop = JSONObject()
                    prop.put("Device ID", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
                    prop.put("OS Details", "Android")
                    prop.put("Event Time", Timestamp(Date()))
                    prop.put("Position", it.locations.position)
                    prop.put("Product ID", pilgrimEBookId)
                    prop.put("Chapter ID", pilgrimChapterId)
                    Amplitude.getInstance().logEvent("Page Turned In Ebook", prop)
                }catch (e:Exception){
                    e.printStackTrace()
                }
                // Rewinds to the first utterance only when a screen reader exists and progression
                // is exactly 0.0.
                if (screenReader != null && it.locations.progression == 0.0) {
                    screenReader!!.setCurrentUtterance(0)
                }
            }
        }
    })
}
