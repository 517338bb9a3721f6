package org.readium.r2.testapp

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.torsalix.mobileapp.util.decipherAndWriteAudioOnLocalStorage
import java.io.File
import org.readium.r2.streamer.parser.epub.EpubParser
import org.readium.r2.testapp.epub.EpubActivity

/**
 * Entry of the ebook reader: opens the book file at the "href" extra, decrypting it first with
 * the "key" extra when one is given (an empty key means a plain file, as a sample is), and starts
 * [EpubActivity] on the readable file with the other extras this activity was started with (ids,
 * key and access flags of the book). A file that cannot be opened ends with the app's error
 * message.
 */
class CatalogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // A missing href throws here and ends in the error message.
            val file = File(intent.getStringExtra("href")!!)
            val key = intent.getStringExtra("key")
            // The decrypted copy is written to local storage. Its path replaces href in the extras
            // passed on.
            val book = if (key.isNullOrEmpty()) file else File(decipherAndWriteAudioOnLocalStorage(this, file, key).path!!)
            // Parsed here so that a book that does not parse ends in the error message instead of
            // opening the reader.
            EpubParser().parse(book)
            // putExtras copies every extra, key included. The href put afterwards overrides the
            // original one.
            startActivity(Intent(this, EpubActivity::class.java).putExtras(intent).putExtra("href", book.path))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, R.string.an_error_has_occurred_try_again, Toast.LENGTH_LONG).show()
        }
        // Finishes in every case, so this activity never stays on the back stack.
        finish()
    }
}
