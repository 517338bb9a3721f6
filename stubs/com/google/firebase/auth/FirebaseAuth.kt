// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth: a sign-in service with no
// server. One instance per process keeps its accounts in memory: those listed in the classpath
// resource /standin/accounts.json (a JSON array of {"email", "password", "uid"}) plus every
// account created or first signed in with a Google/Facebook credential during the run.
// ID tokens are "standin-token:<uid>:<email>", so a backend on this machine can tell users apart.
// Every call completes its Task on the main looper; failures carry Firebase's exact messages.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class FirebaseAuth private constructor() {

    private val accounts = ArrayList<FirebaseUser>()

    /**
     * Lost when the process ends; the library restores the signed-in user when the app starts
     * again.
     */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    init {
        FirebaseAuth::class.java.getResourceAsStream(ACCOUNTS_RESOURCE)?.use { stream ->
            val list = JSONArray(stream.bufferedReader().readText())
            for (i in 0 until list.length()) {
                val entry = list.getJSONObject(i)
                accounts.add(FirebaseUser(entry.getString("uid"), entry.getString("email").lowercase(),
                    entry.getString("password"), PASSWORD_PROVIDER, null))
            }
        }
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(email.isNotEmpty() && password.isNotEmpty()) { EMPTY_ARGUMENT }
        return completeOnMainLooper {
            checkEmailFormat(email)
            if (password.length < 6) throw FirebaseAuthException("ERROR_WEAK_PASSWORD", WEAK_PASSWORD)
            synchronized(accounts) {
                if (findByEmail(email) != null) {
                    throw FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", EMAIL_IN_USE)
                }
                signIn(FirebaseUser(newUid(), email.lowercase(), password, PASSWORD_PROVIDER, null)
                    .also { accounts.add(it) })
            }
        }
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(email.isNotEmpty() && password.isNotEmpty()) { EMPTY_ARGUMENT }
        return completeOnMainLooper {
            checkEmailFormat(email)
            val user = synchronized(accounts) { findByEmail(email) }
                ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", NO_SUCH_USER)
            if (user.password != password) throw FirebaseAuthException("ERROR_WRONG_PASSWORD", WRONG_PASSWORD)
            signIn(user)
        }
    }

    /** There is no mail service here: the call only checks, as Firebase does, that the account exists. */
    fun sendPasswordResetEmail(email: String): Task<Void> {
        require(email.isNotEmpty()) { EMPTY_ARGUMENT }
        return completeOnMainLooper {
            checkEmailFormat(email)
            synchronized(accounts) { findByEmail(email) }
                ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", NO_SUCH_USER)
            null
        }
    }

    /**
     * The provider's token cannot be verified here. A token that is a JWT (a Google ID token) names
     * its user by its "sub" claim and its "email" claim; any other token names the user by itself.
     * (No Facebook Graph API can be asked for an account's e-mail here, so the runner's Facebook
     * host hands out JWT-shaped access tokens too.)
     * The first sign-in of a user creates the account.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = completeOnMainLooper {
        val token = credential.idToken ?: credential.accessToken.orEmpty()
        val claims = jwtClaims(token)
        val userKey = claims?.optString("sub")?.takeIf { it.isNotEmpty() } ?: token
        val email = claims?.optString("email")?.takeIf { it.isNotEmpty() }?.lowercase()
        synchronized(accounts) {
            val known = accounts.firstOrNull { it.providerId == credential.provider && it.providerUserKey == userKey }
            if (known == null && email != null && findByEmail(email) != null) {
                throw FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL", ACCOUNT_EXISTS)
            }
            signIn(known ?: FirebaseUser(newUid(), email, null, credential.provider, userKey).also { accounts.add(it) })
        }
    }

    fun getAccessToken(forceRefresh: Boolean): Task<GetTokenResult> = completeOnMainLooper {
        (currentUser ?: throw FirebaseAuthException("ERROR_NO_SIGNED_IN_USER", NO_SIGNED_IN_USER)).tokenResult()
    }

    fun signOut() {
        // Nothing is told of the sign-out here; the library calls its auth state listeners.
        currentUser = null
    }

    private fun signIn(user: FirebaseUser): AuthResult {
        currentUser = user
        return AuthResult(user)
    }

    private fun findByEmail(email: String) = accounts.firstOrNull { it.email == email.lowercase() }

    private fun checkEmailFormat(email: String) {
        if (!EMAIL_PATTERN.matches(email)) throw FirebaseAuthException("ERROR_INVALID_EMAIL", BAD_EMAIL)
    }

    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    private fun jwtClaims(token: String): JSONObject? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        return try {
            JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        internal const val ID_TOKEN_PREFIX = "standin-token:"
        private const val ACCOUNTS_RESOURCE = "/standin/accounts.json"
        private const val PASSWORD_PROVIDER = "password"

        private const val EMPTY_ARGUMENT = "Given String is empty or null"
        private const val BAD_EMAIL = "The email address is badly formatted."
        private const val WEAK_PASSWORD = "The given password is invalid. [ Password should be at least 6 characters ]"
        private const val EMAIL_IN_USE = "The email address is already in use by another account."
        private const val NO_SUCH_USER =
            "There is no user record corresponding to this identifier. The user may have been deleted."
        private const val WRONG_PASSWORD = "The password is invalid or the user does not have a password."
        private const val ACCOUNT_EXISTS = "An account already exists with the same email address but different " +
            "sign-in credentials. Sign in using a provider associated with this email address."
        private const val NO_SIGNED_IN_USER = "Please sign in before trying to get a token."

        private val EMAIL_PATTERN = Regex(
            "[A-Za-z0-9.!#$%&'*+/=?^_`{|}~-]+@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?" +
                "(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)*"
        )

        private val shared by lazy { FirebaseAuth() }

        /**
         * Works with no FirebaseApp initialized; the library's getInstance throws
         * IllegalStateException then.
         */
        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

/** A Task that [block] completes on the main looper, failing with whatever [block] throws. */
internal fun <T> completeOnMainLooper(block: () -> T?): Task<T> {
    val source = TaskCompletionSource<T>()
    Handler(Looper.getMainLooper()).post {
        try {
            source.setResult(block())
        } catch (e: Exception) {
            source.setException(e)
        }
    }
    return source.task
}
