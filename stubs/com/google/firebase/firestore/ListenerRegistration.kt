// Stand-in for Firestore's com.google.firebase.firestore.ListenerRegistration: stops a snapshot
// listener.
package com.google.firebase.firestore

fun interface ListenerRegistration {
    fun remove()
}
