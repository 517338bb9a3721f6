// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential: a sign-in provider
// ("google.com", "facebook.com") with the token that provider handed to the app.
package com.google.firebase.auth

class AuthCredential internal constructor(
    val provider: String,
    internal val idToken: String?,
    internal val accessToken: String?
)
