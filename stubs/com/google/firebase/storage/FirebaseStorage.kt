// Stand-in for Cloud Storage's com.google.firebase.storage.FirebaseStorage, one per process: hands
// out the root reference (see StorageReference.kt for where the files are served).
package com.google.firebase.storage

class FirebaseStorage private constructor() {

    // Both spellings are called by the app: reference (property) and getReference().
    val reference: StorageReference
        @JvmName("referenceRoot") get() = getReference()

    fun getReference(): StorageReference = StorageReference(emptyList())

    companion object {
        private val shared by lazy { FirebaseStorage() }

        @JvmStatic
        fun getInstance(): FirebaseStorage = shared
    }
}
