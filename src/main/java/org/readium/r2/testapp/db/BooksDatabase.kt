/*
 * Stores one reading position per book in SQLite. BooksDatabase builds a Books over an open helper
 * that creates the BOOKS table on first use. saveProgression turns a Locator into JSON text and
 * writes it under the book's ID, replacing any earlier row. currentLocator reads that row back and
 * rebuilds the Locator, turning absent optional fields into null.
 */
package org.readium.r2.testapp.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.json.JSONObject
import org.readium.r2.shared.publication.Locator

/**
 * The reader's store of reading progress: one row per book in the SQLite table BOOKS.
 */
class BooksDatabase(context: Context) {

    /**
     * The helper gets the application context, so it does not keep the calling activity.
     */
    val books = Books(BooksOpenHelper(context.applicationContext))
}

/**
 * Database file "books_database", schema version 1.
 */
class BooksOpenHelper(context: Context) : SQLiteOpenHelper(context, "books_database", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // ID is an INTEGER PRIMARY KEY, so a book can have at most one row.
        db.execSQL("CREATE TABLE BOOKS (ID INTEGER PRIMARY KEY, PROGRESSION TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

class Books(private val helper: BooksOpenHelper) {

    /** Saves [locator] as the last reading position of the book [bookId]. */
    fun saveProgression(locator: Locator, bookId: Long) {
        // Android's JSONObject.put with a null value stores no key, so a missing title,
        // progression, position or totalProgression is simply absent from the text.
        val json = JSONObject()
            .put("href", locator.href)
            .put("type", locator.type)
            .put("title", locator.title)
            .put("progression", locator.locations.progression)
            .put("position", locator.locations.position)
            .put("totalProgression", locator.locations.totalProgression)
        val values = ContentValues().apply {
            put("ID", bookId)
            put("PROGRESSION", json.toString())
        }
        // CONFLICT_REPLACE drops the book's old row before inserting, so saving twice for bookId 7
        // leaves only the second locator.
        helper.writableDatabase.insertWithOnConflict("BOOKS", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The last saved reading position of the book [bookId], or null. */
    fun currentLocator(bookId: Long): Locator? =
        helper.readableDatabase.rawQuery("SELECT PROGRESSION FROM BOOKS WHERE ID = ?", arrayOf(bookId.toString())).use {
            // A book with no saved row gives null.
            if (!it.moveToFirst()) return null
            val json = JSONObject(it.getString(0))
            // Absent optional fields read back as null: optString gives "" (so null), optDouble
            // gives NaN (so null), and optInt gives 0 (so null); a saved position of 0 also comes
            // back as null.
            Locator(
                json.getString("href"), json.getString("type"), json.optString("title").ifEmpty { null },
                Locator.Locations(
                    json.optDouble("progression").takeIf { d -> !d.isNaN() },
                    json.optInt("position", 0).takeIf { p -> p > 0 },
                    json.optDouble("totalProgression").takeIf { d -> !d.isNaN() }
                )
            )
        }
}
