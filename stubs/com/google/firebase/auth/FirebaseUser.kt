// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser: an account kept in memory by
// the FirebaseAuth stand-in. Its ID token is "standin-token:<uid>:<email>" (see FirebaseAuth.kt).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    internal val password: String?,
    internal val providerId: String,
    internal val providerUserKey: String?
) {
    /**
     * forceRefresh is ignored and the token never expires, unlike Firebase ID tokens.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        completeOnMainLooper { tokenResult() }

    internal fun tokenResult() = GetTokenResult(FirebaseAuth.ID_TOKEN_PREFIX + uid + ":" + email.orEmpty(), providerId)
}
