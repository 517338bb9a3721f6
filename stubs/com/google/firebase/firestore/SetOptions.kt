// Stand-in for Firestore's com.google.firebase.firestore.SetOptions: set() either replaces the
// document or, with merge(), deep-merges the given map into it.
package com.google.firebase.firestore

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}
