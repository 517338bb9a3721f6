// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthException: the failure of an
// auth call, with Firebase's error code and its exact English message.
package com.google.firebase.auth

import com.google.firebase.FirebaseException

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
