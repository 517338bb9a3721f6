/*
 * Downloads a sample file from the first address in params into the sample path built from the
 * downloader's activity, product format and chapter, as a suspend call that moves to the IO
 * dispatcher. It copies the stream in 4096-byte reads and publishes a percentage after each one.
 * It then saves the product format in Realm, clears loading and notifies the fragment's view model
 * on the UI thread. It shares the downloader's state and copy loop with
 * DownloadUriCompleteListener, but logs no analytics event.
 */
package com.torsalix.mobileapp.ui.product

import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.util.getAbsoluteSampleFilePath
import io.realm.Realm
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.net.URL
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SampleFileDownloader(
    private val downloader: ProductFragment.DownloadEbookFileFromURL,
    private val params: Array<out String?>
) {

    /**
     * Suspends until the copy and bookkeeping finish or a failure has been handled, so callers
     * need a coroutine.
     */
    suspend fun download() {
        withContext(Dispatchers.IO) {
            try {
                // Only the first param is read; a null one becomes the text null, which URL
                // rejects, and an empty array throws an index error, so both reach the generic
                // catch.
                val url = URL(params[0].toString())
                val connection = url.openConnection()
                connection.connect()

                val fileLength = connection.contentLength
                val input = BufferedInputStream(url.openStream())
                val output = FileOutputStream(
                    getAbsoluteSampleFilePath(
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
                    // Each test of the condition reads up to 4096 bytes and keeps the count, and
                    // the loop ends when read returns -1.
                    while ({ count = input.read(data); count }() != -1) {
                        total += count
                        val percentage = total * 100.0 / fileLength
                        output.write(data, 0, count)
                        downloader.publishProgress(percentage.toString())
                    }

                    output.flush()
                } }

                // Because the product format is written only after the loop, a failed copy never
                // records it.
                Realm.getDefaultInstance().use {
                    it.executeTransaction { realm -> realm.insertOrUpdate(downloader.productFormat) }
                }

                downloader.activity.hideLoading()

                downloader.activity.runOnUiThread {
                    downloader.fragment.viewModel.postProductDownloaded()
                }

            } catch (e: SSLException) {
                // Each failure path deletes the downloaded file, shows a toast on the UI thread,
                // and clears loading.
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
}
