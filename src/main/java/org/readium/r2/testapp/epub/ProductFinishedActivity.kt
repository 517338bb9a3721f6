/*
 * Shows a completion screen with the product name filled into a description, plus two buttons that
 * go back and one that shares. A share click launches a coroutine in the activity's own scope,
 * which moves to the IO dispatcher. There it downloads the cover from the address returned by
 * ReadiumConstants.getAssetByFromUrl, decodes it to a bitmap and saves it to the media store. It
 * then offers an ACTION_SEND chooser carrying the image and a message built from HTML. Any
 * exception on that path switches to a text-only share, and cancelling the job in onDestroy stops
 * a pending chooser from opening.
 */
package org.readium.r2.testapp.epub

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.button.MaterialButton

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.readium.r2.testapp.R
import org.readium.r2.testapp.utils.ReadiumConstants

/**
 * An activity shown once a product has been finished.
 * Lets the user share the product cover together with its title.
 */

class ProductFinishedActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Every coroutine launched by this activity runs on the main thread under this single job,
     * cancelled in onDestroy.
     */
    private var job: Job = Job()
    /**
     * launch in share picks up this context, so its coroutines start on the main thread and are
     * all children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_finished)
        val extras: Bundle? = intent.extras
        // Missing extras or keys become empty strings, so the screen and the share still proceed
        // with an empty name or cover path.
        val productName: String = extras?.getString("productName") ?: ""
        val pilgrimProductCover: String = extras?.getString("pilgrimProductCover") ?: ""

        val productDescription = findViewById<TextView>(R.id.finished_product_description_with_args)
        // The product name fills the placeholder in the finished_product_description format
        // string.
        productDescription.text = getString(R.string.finished_product_description, productName)
        supportActionBar?.hide()

        val closeButton = findViewById<MaterialButton>(R.id.finishedProductBackButton)
        closeButton.setOnClickListener { onBackPressed() }
        val notNow = findViewById<TextView>(R.id.finishedProductNotYetButton)
        notNow.setOnClickListener { onBackPressed() }
        val share = findViewById<AppCompatButton>(R.id.finishedProductShare)
        // The name and cover path captured here are the values read once in onCreate.
        share.setOnClickListener { share(pilgrimProductCover, productName) }
    }

    private fun share(pilgrimProductCover: String, bookTitle: String) {
        launch {
            // The network read, decoding and media store write all run off the main thread inside
            // this block.
            withContext(Dispatchers.IO) {
                try {
                    var url: URL? = null
                    try {
                        // A malformed address is only logged, leaving url null.
                        url = URL(ReadiumConstants.getAssetByFromUrl(pilgrimProductCover))
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    }
                    var inputStream: InputStream? = null
                    try {
                        val connection: HttpURLConnection? = url?.openConnection() as HttpURLConnection
                        connection?.doInput = true
                        connection?.connect()
                        inputStream = connection?.inputStream
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Any failure above leaves inputStream null; decodeStream then returns null and
                    // copy() throws, which drops control into the text-only share below.
                    val myBitmap = inputStream.use { BitmapFactory.decodeStream(it) }.copy(Bitmap.Config.ARGB_8888, true)
                    val view = View(this@ProductFinishedActivity)
                    view.draw(Canvas(myBitmap))

                    // insertImage stores the bitmap under the title "rbt" and returns the stored
                    // image's content URI as a string.
                    val bitmapPath: String? = MediaStore.Images.Media.insertImage(contentResolver, myBitmap, "rbt", null)
                    val bitmapUri: Uri = Uri.parse(bitmapPath)
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "image/*"
                    // This lets the app picked in the chooser read the stored image through its
                    // content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(Intent.EXTRA_STREAM, bitmapUri)
                    // share_message is formatted with the title and then parsed as HTML, so its
                    // markup arrives as styled spans.
                    intent.putExtra(Intent.EXTRA_TEXT, getSpannedText(String.format(getString(R.string.share_message), bookTitle)))
                    val chooser = Intent.createChooser(intent, null)
                    // isActive reads this coroutine's state, so once onDestroy has cancelled the
                    // job the chooser is not started.
                    if (isActive) startActivity(chooser)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Cover could not be loaded or stored: share the text only
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, getSpannedText(String.format(getString(R.string.share_message), bookTitle)))
                    val chooser = Intent.createChooser(intent, null)
                    if (isActive) startActivity(chooser)
                }
            }
        }
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    fun getSpannedText(text: String?): Spanned {
        // API 24 and above use the compact HTML mode, and older versions fall back to the
        // deprecated single-argument fromHtml.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @kotlin.Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }
}
