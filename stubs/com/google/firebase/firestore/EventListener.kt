// Stand-in for Firestore's com.google.firebase.firestore.EventListener: receives snapshot events.
package com.google.firebase.firestore

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}
