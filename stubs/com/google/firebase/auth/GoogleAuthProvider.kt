// Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider: builds the credential
// of a Google sign-in.
package com.google.firebase.auth

class GoogleAuthProvider private constructor() {
    companion object {
        @JvmStatic
        fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
            require(idToken != null || accessToken != null) { "Must specify an idToken or an accessToken." }
            return AuthCredential("google.com", idToken, accessToken)
        }
    }
}
