package org.readium.r2.testapp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.readium.r2.testapp.epub.EpubActivity

/**
 * Entry of the ebook reader: opens [EpubActivity] with the extras this activity was started with
 * (ids, file path, key and access flags of the book) and closes itself.
 */
class CatalogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, EpubActivity::class.java).putExtras(intent))
        finish()
    }
}
