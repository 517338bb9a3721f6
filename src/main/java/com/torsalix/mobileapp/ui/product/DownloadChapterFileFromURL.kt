/*
 * Downloads one audio chapter of a product format to local storage and keeps its row's download
 * button and progress bar in step. doInBackground resolves a Firebase Storage path to a download
 * URL and returns at once. When the URL arrives, a coroutine on the main thread fetches and stores
 * the chapter's key on the IO dispatcher. Only after the key is stored does it stream the file to
 * the path from getAbsoluteFilePath, publishing percentages to onProgressUpdate. Success ends with
 * updateDownloadButton, a Realm save of productFormat and an Amplitude event; failures call
 * resetDownloadOnViewHolder, which restores the row and deletes the partial file.
 */
package com.torsalix.mobileapp.ui.product

import android.annotation.SuppressLint
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import androidx.core.content.ContextCompat
import com.amplitude.api.Amplitude
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.product.AudibleChaptersAdapter
import com.torsalix.mobileapp.data.local.models.Chapter
import com.torsalix.mobileapp.data.local.models.DecryptorKey
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.deleteFile
import com.torsalix.mobileapp.util.getAbsoluteFilePath
import com.torsalix.mobileapp.util.isFileStored
import io.realm.Realm
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import javax.net.ssl.SSLException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Keeps references to the activity and to the row holder it changes. As a CoroutineScope, every
 * coroutine it launches runs on the main dispatcher under job.
 */
@SuppressLint("StaticFieldLeak")
class DownloadChapterFileFromURL(
    @field:SuppressLint(
        "StaticFieldLeak"
    ) private val activity: MainActivity,
    private val productFormat: ProductFormat,
    private val chapter: Chapter,
    private val holder: AudibleChaptersAdapter.AudibleChaptersViewHolder
) :
    AsyncTask<String?, String?, String>(), CoroutineScope {
    /**
     * Parent job of the coroutines started from the completion listener; coroutineContext adds it
     * to Dispatchers.Main.
     */
    private var job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: String?): String {
        val storage = FirebaseStorage.getInstance()
        // params[0] is taken as the storage path relative to the bucket root; a null argument
        // becomes the path "null".
        val gsReference = storage.getReference().child(params[0].toString())
        // Firebase delivers this completion on the main thread by default, so the launch below
        // starts there.
        gsReference.getDownloadUrl().addOnCompleteListener(object : OnCompleteListener<Uri> {
            override fun onComplete(task: Task<Uri>) {

                if (task.isSuccessful) { // Task completed successfully
                    // Runs on Dispatchers.Main + job, so the code between the two withContext
                    // blocks can touch the views directly.
                    launch {
                        val keyStored = withContext(Dispatchers.IO) {
                            try {
                                //Get Key and save it
                                Timber.e("DRR - 1 Downloading chapter ")
                                // execute waits for the key, so the chapter download below starts
                                // only once the key is stored.
                                val response = ApiService.key().getKey(chapter.id).execute()
                                if (response.isSuccessful) {
                                    val decryptorKey = DecryptorKey()
                                    decryptorKey.id = chapter.id
                                    // A successful response without a key stores an empty string,
                                    // and the download still goes ahead.
                                    decryptorKey.key =
                                        if(response.body()?.key!=null) response.body()?.key!! else ""
                                    Realm.getDefaultInstance().use {
                                        it.executeTransaction { realm -> realm.insertOrUpdate(decryptorKey) }
                                    }
                                    Timber.d("DRR - 2 Key downloaded")
                                }
                                // Becomes keyStored: false on a non-2xx response or on any
                                // exception, including a failed Realm write.
                                response.isSuccessful
                            } catch (e: Exception) {
                                e.printStackTrace()
                                false
                            }
                        }
                        // Without its key the chapter could not be played, so it is not downloaded.
                        if (!keyStored) {
                            resetDownloadOnViewHolder()
                            activity.showNormalToast(activity, R.string.error_failed_to_download_the_file)
                            return@launch
                        }

                        //Download chapter
                        withContext(Dispatchers.IO) {
                            try {
                                Timber.e("DRR - 3 downloading chapter")
                                // task.result is the resolved download Uri; it is read only after
                                // isSuccessful was checked.
                                val downloadUrl = task.result.toString()

                                val url = URL(downloadUrl)
                                // This connection is used only to read the content length. The
                                // bytes come from a second request opened by url.openStream below.
                                val connection = url.openConnection()
                                connection.connect()

                                // Can be -1 when the server sends no length; then no progress is
                                // published and the bar keeps spinning.
                                val lengthOfFile = connection.getContentLength()

                                val input: InputStream = BufferedInputStream(url.openStream())
                                val output: OutputStream =
                                    FileOutputStream(getAbsoluteFilePath(activity, productFormat, chapter))
                                // use closes both streams also when the loop throws.
                                input.use { output.use {
                                    // The copy uses a 4096-byte buffer. total is a Long, so the
                                    // percentage arithmetic cannot overflow. Example: with
                                    // lengthOfFile 2,000,000, after 500,000 bytes it publishes
                                    // "25.0".
                                    val data = ByteArray(4096)
                                    var total: Long = 0
                                    var count: Int = 0
                                    while ((input.read(data).also({ count = it })) != -1) {
                                        // writing data to file
                                        output.write(data, 0, count)
                                        total += count.toLong()
                                        // publishing the progress....
                                        // After this onProgressUpdate will be called
                                        if (lengthOfFile > 0) publishProgress(
                                            ("" + (total * 100.0 / lengthOfFile))
                                        )
                                    }
                                    output.flush()
                                } }
                                // Called from the IO thread, it posts to the UI thread. The icon
                                // is chosen by isFileStored when that post runs, so it shows the
                                // checked phone once the file exists.
                                updateDownloadButton()
                                // productFormat is saved only after the whole file has been
                                // written and the streams closed.
                                Realm.getDefaultInstance().use {
                                    it.executeTransaction { realm ->
                                        realm.insertOrUpdate(
                                            productFormat
                                        )
                                    }
                                }

                                //Amplitude - DownloadedAudioChapter//
                                val eventProperties = JSONObject()
                                eventProperties.put("Product Name", productFormat.product?.title)
                                eventProperties.put("Chapter Name", chapter.title)
                                Amplitude.getInstance().logEvent("Downloaded Audio Chapter",
                                    eventProperties)


                            } catch (ssle: SSLException) {
                                resetDownloadOnViewHolder()
                                activity.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        activity.showNormalToast(
                                            activity,
                                            R.string.error_no_network_connection
                                        )
                                    }
                                })


                            } catch (e: Exception) {
                                resetDownloadOnViewHolder()
                                activity.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        activity.showNormalToast(
                                            activity,
                                            R.string.error_failed_to_download_the_file
                                        )
                                    }
                                })
                            }
                        }
                    }
                } else {
                    // The download URL could not be resolved. The row is reset without a toast,
                    // unlike the failures inside the coroutine.
                    resetDownloadOnViewHolder()
                }
            }
        })
        return ""
    }


    /**
     * Ends a finished download: it hides the progress bar, sets the button icon from whether the
     * file exists, shows the button and zeroes the bar for the next use.
     */
    fun updateDownloadButton() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                holder.downloadChapterProgressBar.setVisibility(View.INVISIBLE)
                holder.downloadChapterButton.setIcon(
                    ContextCompat.getDrawable(
                        activity,
                        if (isFileStored(activity, productFormat, chapter)) {
                            R.drawable.ic_phone_checked
                        } else {
                            R.drawable.ic_download_black
                        }
                    )
                )
                holder.downloadChapterButton.setVisibility(View.VISIBLE)
                holder.downloadChapterProgressBar.setValue(0f)
            }
        })
    }

    /**
     * Makes the row downloadable again. The view changes are posted to the UI thread, but
     * deleteFile runs at once on the calling thread. That is the main thread when called from the
     * listener or after a failed key fetch, and the IO thread when called from the catch blocks.
     */
    fun resetDownloadOnViewHolder() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {//Allow to download again
                holder.downloadChapterProgressBar.stopSpinning()
                holder.downloadChapterProgressBar.setVisibility(View.INVISIBLE)

                holder.downloadChapterButton.setVisibility(View.VISIBLE)
                holder.downloadChapterProgressBar.setValue(0f)
            }
        })

        //Delete any corrupted file
        deleteFile(activity, productFormat, chapter)
    }


    /**
     * Updating progress bar
     */
    protected override fun onProgressUpdate(vararg values: String?) {
        // setting progress percentage
        super.onProgressUpdate(*values)

        // Until the first progress arrives the bar is still at 0 and spinning. The first update
        // stops the spinner, so the bar switches from indeterminate to showing the percentage.
        if (holder.downloadChapterProgressBar.getCurrentValue() == 0f) {
            holder.downloadChapterProgressBar.stopSpinning()
        }
        // The value is the string passed to publishProgress, parsed back into a number, so "25.0"
        // sets the bar to 25.
        holder.downloadChapterProgressBar
            .setValue(java.lang.Float.valueOf(values[0]!!.toDouble().toFloat()))
    }
}
