/*
 * Handles completion of a task that yields a download Uri for an ebook file. On success it streams
 * the file from that address into the path built from the downloader's activity, product format
 * and chapter, and reports a percentage through the downloader after each read. The work runs in a
 * coroutine in the downloader's scope, switched to the IO dispatcher. Only after the whole file is
 * written does it store the product format in Realm, clear loading, notify the fragment's view
 * model on the UI thread and log an analytics event. Any exception deletes the file and shows an
 * error toast.
 */
package com.torsalix.mobileapp.ui.product

import android.net.Uri
import com.amplitude.api.Amplitude
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.util.getAbsoluteFilePath
import io.realm.Realm
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.net.URL
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DownloadUriCompleteListener(
    private val downloader: ProductFragment.DownloadEbookFileFromURL
): OnCompleteListener<Uri> {

    override fun onComplete(uriTask: Task<Uri>) {

        // On failure no download is attempted, and the downloaded file is deleted.
        if (uriTask.isSuccessful) {

            // Launch is called on the downloader, so the coroutine runs in its scope, and
            // withContext moves the network and file work off the main thread.
            downloader.launch {

                withContext(Dispatchers.IO) {
                    try {
                        // The task's Uri is turned into a URL through its string form, and a
                        // malformed one throws into the generic catch.
                        val url = URL(uriTask.result.toString())
                        val connection = url.openConnection()
                        connection.connect()

                        val fileLength = connection.contentLength
                        val input = BufferedInputStream(url.openStream())
                        val output = FileOutputStream(
                                getAbsoluteFilePath(
                                        downloader.activity,
                                        downloader.productFormat,
                                        downloader.chapter
                                )
                        )


                        // use closes both streams also when a read or write throws.
                        input.use { output.use {
                            val data = ByteArray(4096)
                            var total = 0
                            var count = 0

                            // The lambda reads into the buffer, stores the byte count and returns
                            // it, so each test of the condition does a fresh read and stops at -1,
                            // the end of the stream.
                            while ({ count = input.read(data); count }() != -1) {
                                total += count
                                // The percentage is the running total over the reported content
                                // length; for example, 2048 of 8192 bytes gives 25.0, which is
                                // published as the text 25.0.
                                val percentage = total * 100.0 / fileLength
                                output.write(data, 0, count)
                                downloader.publishProgress(percentage.toString())
                            }

                            output.flush()
                        } }

                        // The product format is saved only after the copy finishes, and use closes
                        // the Realm instance after the transaction commits.
                        Realm.getDefaultInstance().use {
                            it.executeTransaction { realm -> realm.insertOrUpdate(downloader.productFormat) }
                        }

                        downloader.activity.hideLoading()

                        downloader.activity.runOnUiThread {
                            downloader.fragment.viewModel.postProductDownloaded()
                        }

                        val metaData = JSONObject()
                        // With org.json, putting a null value removes the key, so a product
                        // without a title is logged with no name.
                        metaData.put("Product Name", downloader.productFormat.product?.title)

                        Amplitude.getInstance().logEvent("Downloaded Ebook", metaData)

                    } catch (e: SSLException) {
                        downloader.deleteDownloadedFile()
                        downloader.activity.runOnUiThread {
                            downloader.activity.showNormalToast(
                                    downloader.activity,
                                    R.string.error_no_network_connection
                            )
                        }
                        downloader.activity.hideLoading()
                    } catch (e: Exception) {
                        downloader.deleteDownloadedFile()
                        downloader.activity.runOnUiThread {
                            downloader.activity.showNormalToast(
                                    downloader.activity,
                                    R.string.error_failed_to_download_the_file
                            )
                        }
                        downloader.activity.hideLoading()
                    }
                }
            }

        } else {
            // Both outcomes leave the loading state cleared or the file deleted, so the user
            // is not left waiting.
            downloader.deleteDownloadedFile()
        }
    }
}
