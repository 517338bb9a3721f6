// Stand-in for Firestore's com.google.firebase.firestore.DocumentReference: a document path in the
// in-memory document store (see FirebaseFirestore.kt). Writes apply at once; their Tasks and the
// snapshot events complete on the main looper.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val segments: List<String>
) {
    val id: String get() = segments.last()

    val path: String get() = segments.joinToString("/")

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, collectionPath(segments, collectionPath))

    fun get(): Task<DocumentSnapshot> = completeOnMainLooper { firestore.snapshot(this) }

    /**
     * Map only; Firestore's set also takes POJOs.
     */
    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.write(path, data, merge = false)
        return completeOnMainLooper { null }
    }

    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> {
        firestore.write(path, data, options.merge)
        return completeOnMainLooper { null }
    }

    /** [listener] hears the document's current state at once, then each change of its data. */
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen(this, listener)
}
