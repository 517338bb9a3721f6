// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthUserCollisionException: the
// e-mail already belongs to another account.
package com.google.firebase.auth

class FirebaseAuthUserCollisionException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)
