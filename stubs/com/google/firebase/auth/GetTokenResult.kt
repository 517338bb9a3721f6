// Stand-in for Firebase Auth's com.google.firebase.auth.GetTokenResult: the user's ID token and
// the provider the user signs in with ("password", "google.com" or "facebook.com").
package com.google.firebase.auth

class GetTokenResult internal constructor(val token: String?, val signInProvider: String?)
