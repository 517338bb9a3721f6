// Stand-in for Firestore's com.google.firebase.firestore.FirebaseFirestoreException: the error a
// snapshot listener may receive (the in-memory store never raises one).
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

/**
 * No error Code, unlike Firestore's exception.
 */
class FirebaseFirestoreException(message: String) : FirebaseException(message)
