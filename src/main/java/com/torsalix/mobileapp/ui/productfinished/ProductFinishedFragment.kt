/*
 * Shows a finished-product message built from the title in the arguments, with two buttons that go
 * back. Share runs only after the storage permission check passes. It then downloads the cover,
 * copies it into a mutable bitmap, stores it in the media store and opens a share chooser with
 * image and text. Every coroutine runs under one Job that onDestroy cancels, and any exception on
 * the image path falls back to sharing the text alone.
 */
package com.torsalix.mobileapp.ui.productfinished

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.PermissionHelper
import com.torsalix.mobileapp.util.getAssetByFromUrl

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

class ProductFinishedFragment : Fragment(), CoroutineScope {

    /**
     * Assigned in onCreateView, where the cast throws unless the host activity is MainActivity.
     */
    private lateinit var parentActivity: MainActivity
    val permissions: Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Every launch in this fragment is a child of this Job, so cancelling it in onDestroy also
     * cancels a share that is still running.
     */
    private var job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        @JvmStatic
        fun newInstance(): ProductFinishedFragment {
            return ProductFinishedFragment()
        }
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentActivity = requireActivity() as MainActivity
        return inflater.inflate(R.layout.fragment_product_finished, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both values are looked up under keys taken from string resources. A missing key gives an
        // empty string, while missing arguments give null, which the share click turns into an
        // empty string.
        val extras = arguments
        val productTitle = extras?.getString(getString(R.string.product_title_finished), "")
        val productCoverPath = extras?.getString(getString(R.string.product_cover_storage_path), "")

        val finishedProductDescription : TextView = requireView().findViewById(R.id.finished_product_description_with_args)
        finishedProductDescription.text = getString(R.string.finished_product_description, productTitle)

         requireView().findViewById<MaterialButton>(R.id.finishedProductBackButton).setOnClickListener {
             parentActivity.onBackPressed()
         }
        requireView().findViewById<MaterialButton>(R.id.finishedProductNotYetButton).setOnClickListener {
            parentActivity.onBackPressed()
        }
        requireView().findViewById<AppCompatButton>(R.id.finishedProductShare).setOnClickListener {
            share(productTitle?:"", productCoverPath?:"")
        }
    }

    private fun share(productTitle: String, productCoverPath: String) {
        // When validatePermission returns false, nothing is downloaded or shared.
        if (PermissionHelper.validatePermission(requireActivity() as MainActivity, permissions)) {
            downloadProductCover(productCoverPath, productTitle)
        }
    }

    private fun downloadProductCover(
        productCoverPath: String,
        productTitle : String
    ) {
        // launch starts on the main dispatcher of this scope, and withContext moves the whole body
        // onto the IO dispatcher, including both startActivity calls.
        launch {
            withContext(Dispatchers.IO) {
                try {
                    var url: URL? = null
                    try {
                        // A malformed URL is only logged and leaves url null. The cast below then
                        // throws a non-IO exception, which reaches the outer catch and the
                        // text-only share.
                        url = URL(getAssetByFromUrl(productCoverPath))
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    }
                    var urlConnection: HttpURLConnection
                    var inputStream: InputStream? = null
                    try {
                        // An IOException while connecting is only logged and leaves inputStream
                        // null.
                        urlConnection = url?.openConnection() as HttpURLConnection
                        urlConnection.doInput = true
                        urlConnection.connect()
                        inputStream = urlConnection.inputStream
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    // decodeStream returns null for a null or undecodable stream, so copy then
                    // throws and the text-only share runs. use closes the stream afterwards, and
                    // copy makes the bitmap mutable, which Canvas requires.
                    val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }.copy(Bitmap.Config.ARGB_8888, true)

                    val canvas = Canvas(bitmap)
                    View(requireContext()).draw(canvas)

                    // insertImage returns the new item's URI as a string, or null if storing
                    // fails. In that case Uri.parse throws and the text-only branch runs.
                    val path = MediaStore.Images.Media.insertImage(requireActivity().contentResolver, bitmap, "rbt", null)
                    val bmpUri = Uri.parse(path)
                    val intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "image/*"
                        // Lets the app picked in the chooser read the image's content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        putExtra(Intent.EXTRA_STREAM, bmpUri)
                        // This text is repeated word for word in the fallback intent, so an edit
                        // here must be made there too.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "Acabei de terminar o ${getString(R.string.text_audiobook)} ${productTitle}, no app Lumen. Conheça a plataforma Lumen e descubra esse e outros milhares de títulos cristãos. https://lumen.example"
                        )
                    }
                    // A null title gives the chooser its default heading.
                    val chooser = Intent.createChooser(intent, null)
                    startActivity(chooser)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A share cancelled with the screen (onDestroy) ends here: the fragment is gone.
                    if (!isActive) return@withContext
                    // Share the text alone when the cover image could not be prepared
                    val intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "Acabei de terminar o ${getString(R.string.text_audiobook)} ${productTitle}, no app Lumen. Conheça a plataforma Lumen e descubra esse e outros milhares de títulos cristãos. https://lumen.example"
                        )
                    }
                    val chooser = Intent.createChooser(intent, null)
                    startActivity(chooser)
                }
            }
        }
    }
}
