// Stand-in for Firestore's com.google.firebase.firestore.CollectionReference: a collection path in
// the in-memory document store (see FirebaseFirestore.kt).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val segments: List<String>
) {
    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, documentPath(segments, documentPath))

    /** Stores [data] as a new document with an automatic 20-character id. */
    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        // Map only; Firestore's add also takes POJOs.
        val reference = document(FirebaseFirestore.autoId())
        firestore.write(reference.path, data, merge = false)
        return completeOnMainLooper { reference }
    }
}
