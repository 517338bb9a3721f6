// Stand-in for Firestore's com.google.firebase.firestore.FirebaseFirestore: an in-memory document
// store shared by the whole process, with no server. Documents are maps kept by path; values are
// stored as Firestore keeps them (whole numbers as Long, Float as Double, Date as Timestamp, nested
// maps and lists copied, Timestamp and other values as given). set() replaces a document,
// set(..., SetOptions.merge()) deep-merges nested maps into it. Snapshot listeners hear a document
// at once and after every write that changes its data, on the main looper.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Timestamp
import java.security.SecureRandom
import java.util.Date

class FirebaseFirestore private constructor() {

    private val documents = HashMap<String, Map<String, Any?>>()
    private val listeners = HashMap<String, MutableList<EventListener<DocumentSnapshot>>>()

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(this, collectionPath(emptyList(), collectionPath))

    internal fun snapshot(reference: DocumentReference): DocumentSnapshot = synchronized(this) {
        DocumentSnapshot(documents[reference.path]?.let { stored(it) })
    }

    internal fun write(path: String, data: Map<String, Any?>, merge: Boolean) {
        synchronized(this) {
            val old = documents[path]
            val new = if (merge && old != null) merged(old, data) else stored(data)
            documents[path] = new
            if (new != old) listeners[path]?.toList()?.forEach { notify(path, it) }
        }
    }

    internal fun listen(reference: DocumentReference, listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        synchronized(this) {
            listeners.getOrPut(reference.path) { ArrayList() }.add(listener)
            notify(reference.path, listener)
        }
        return ListenerRegistration { synchronized(this) { listeners[reference.path]?.remove(listener) } }
    }

    /** Posts the document's state as of now; a listener removed before the post runs hears nothing. */
    private fun notify(path: String, listener: EventListener<DocumentSnapshot>) {
        val snapshot = DocumentSnapshot(documents[path]?.let { stored(it) })
        Handler(Looper.getMainLooper()).post {
            val active = synchronized(this) { listeners[path]?.any { it === listener } == true }
            if (active) listener.onEvent(snapshot, null)
        }
    }

    private fun merged(old: Map<String, Any?>, data: Map<String, Any?>): Map<String, Any?> {
        val result = LinkedHashMap(old)
        for ((key, value) in data) {
            val existing = result[key]
            @Suppress("UNCHECKED_CAST")
            result[key] = if (value is Map<*, *> && existing is Map<*, *>) {
                merged(existing as Map<String, Any?>, value as Map<String, Any?>)
            } else {
                storedValue(value)
            }
        }
        return result
    }

    /**
     * Keys become strings; Firestore rejects maps with non-string keys.
     */
    private fun stored(data: Map<*, *>): Map<String, Any?> =
        data.entries.associateTo(LinkedHashMap()) { (key, value) -> key.toString() to storedValue(value) }

    /**
     * Other values, POJOs included, are stored as given; Firestore turns POJOs into maps.
     */
    private fun storedValue(value: Any?): Any? = when (value) {
        is Int -> value.toLong()
        is Short -> value.toLong()
        is Byte -> value.toLong()
        is Float -> value.toDouble()
        is Date -> Timestamp(value)
        is Map<*, *> -> stored(value)
        is List<*> -> value.map { storedValue(it) }
        else -> value
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }
        private val random = SecureRandom()
        private const val ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared

        internal fun autoId(): String = String(CharArray(20) { ID_CHARACTERS[random.nextInt(ID_CHARACTERS.length)] })
    }
}

/** The segments of a collection path: an odd number of segments from the root. */
internal fun collectionPath(parent: List<String>, path: String): List<String> {
    val segments = parent + pathSegments(path)
    require(segments.size % 2 == 1) {
        "Invalid collection reference. Collection references must have an odd number of segments, " +
            "but ${segments.joinToString("/")} has ${segments.size}"
    }
    return segments
}

/** The segments of a document path: an even number of segments from the root. */
internal fun documentPath(parent: List<String>, path: String): List<String> {
    val segments = parent + pathSegments(path)
    require(segments.size % 2 == 0) {
        "Invalid document reference. Document references must have an even number of segments, " +
            "but ${segments.joinToString("/")} has ${segments.size}"
    }
    return segments
}

private fun pathSegments(path: String): List<String> {
    require(path.isNotEmpty()) { "Provided path must not be empty." }
    val segments = path.split('/')
    require(segments.none { it.isEmpty() }) { "Invalid path ($path). Paths must not contain // in them." }
    return segments
}

/** A Task that [block] completes on the main looper, failing with whatever [block] throws. */
internal fun <T> completeOnMainLooper(block: () -> T?): Task<T> {
    val source = TaskCompletionSource<T>()
    Handler(Looper.getMainLooper()).post {
        try {
            source.setResult(block())
        } catch (e: Exception) {
            source.setException(e)
        }
    }
    return source.task
}
