package org.readium.r2.testapp.db

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import org.readium.r2.shared.publication.Locator

/**
 * The reader's store of reading progress, kept in the "books" shared preferences.
 */
class BooksDatabase(context: Context) {

    val books = Books(context.getSharedPreferences("books", Context.MODE_PRIVATE))
}

class Books(private val preferences: SharedPreferences) {

    /** Saves [locator] as the last reading position of the book [bookId]. */
    fun saveProgression(locator: Locator, bookId: Long) {
        val json = JSONObject()
            .put("href", locator.href)
            .put("type", locator.type)
            .put("title", locator.title)
            .put("progression", locator.locations.progression)
            .put("position", locator.locations.position)
            .put("totalProgression", locator.locations.totalProgression)
        preferences.edit().putString("progression_$bookId", json.toString()).apply()
    }
}
