// Stand-in for Cloud Storage's com.google.firebase.storage.StorageReference: a path in the bucket.
// There is no Firebase here: the app's backend serves stored files at
// <api_base_url>storage/<path>, api_base_url being the app's string resource of that name, so the
// download URL is that address (each path segment URL-encoded). The Task completes on the main
// looper.
package com.google.firebase.storage

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

class StorageReference internal constructor(private val segments: List<String>) {

    /** [pathString] is relative to this reference; empty segments (extra slashes) are dropped. */
    fun child(pathString: String): StorageReference =
        StorageReference(segments + pathString.split('/').filter { it.isNotEmpty() })

    // Both spellings are called by the app: downloadUrl (property) and getDownloadUrl().
    val downloadUrl: Task<Uri>
        @JvmName("downloadUrlTask") get() = getDownloadUrl()

    fun getDownloadUrl(): Task<Uri> {
        val source = TaskCompletionSource<Uri>()
        Handler(Looper.getMainLooper()).post {
            try {
                val context = FirebaseApp.getInstance().applicationContext
                val baseUrlId = context.resources.getIdentifier("api_base_url", "string", context.packageName)
                // Never checks that the file exists; Cloud Storage fails the Task for a missing
                // object.
                val url = context.getString(baseUrlId) + "storage/" + segments.joinToString("/") { Uri.encode(it) }
                source.setResult(Uri.parse(url))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }
}
