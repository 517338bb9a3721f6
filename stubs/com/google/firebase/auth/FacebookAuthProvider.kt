// Stand-in for Firebase Auth's com.google.firebase.auth.FacebookAuthProvider: builds the
// credential of a Facebook login.
package com.google.firebase.auth

class FacebookAuthProvider private constructor() {
    companion object {
        @JvmStatic
        fun getCredential(accessToken: String): AuthCredential =
            AuthCredential("facebook.com", null, accessToken)
    }
}
