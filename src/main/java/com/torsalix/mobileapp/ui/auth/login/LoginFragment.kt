/*
 * Shows the sign-in choices inside AuthActivity and runs Google and Facebook sign-in through
 * Firebase Authentication. A button tap starts a provider flow. The provider's answer comes back
 * either through onActivityResult (Google) or through the Facebook callback registered when the
 * view is created, and is turned into a Firebase credential. Once Firebase accepts it, the
 * fragment fetches a fresh ID token, hands it to the ApiService singleton, logs an Amplitude event
 * and asks the activity to load the profile and go home. The host activity supplies the Firebase
 * auth instance, loading indicator, toasts and navigation, so the fragment only works attached to
 * an AuthActivity.
 */
package com.torsalix.mobileapp.ui.auth.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amplitude.api.Amplitude
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.base.BaseActivity.ERRORS
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.databinding.FragmentLoginBinding
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.auth.classiclogin.ClassicLoginFragment
import com.torsalix.mobileapp.ui.auth.register.RegisterFragment
import org.json.JSONObject

class LoginFragment : Fragment() {

    /**
     * Inflated in onCreateView before initializeListeners reads its views, so that order must be
     * kept.
     */
    private lateinit var binding: FragmentLoginBinding

    /**
     * Set by casting the host; attaching this fragment to any other activity throws
     * ClassCastException when the view is created.
     */
    private lateinit var parentActivity: AuthActivity
    /**
     * Created before any Facebook login can start; LoginManager delivers its result to the
     * registered callback only when onActivityResult passes each result through this manager.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var loginFacebookWidget: LoginButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentActivity = requireActivity() as AuthActivity
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this

        // The Facebook callback is registered before any button is wired, so a Facebook result
        // always has a handler.
        configFacebookCallbackManager()
        initializeListeners()

        return binding.root
    }

    private fun initializeListeners() {
        loginFacebookWidget = binding.loginFacebookWidget

        binding.loginGoogleButton.setOnClickListener {
            googleSignInOperation()
        }
        binding.loginFacebookButton.setOnClickListener {
            facebookSignOperation()
        }
        binding.classicRegisterButton.setOnClickListener {
            parentActivity.loadFragment(RegisterFragment.newInstance())
        }
        binding.classicLoginButton.setOnClickListener {
            parentActivity.loadFragment(ClassicLoginFragment.newInstance())
        }
        binding.serviceThermsLogin.setOnClickListener {
            parentActivity.redirectToTermsAndService()
        }

    }

    /**
     * Runs on every resume, including the return from the Google or Facebook sign-in screen, so
     * the event can be logged several times per visit.
     */
    override fun onResume() {
        super.onResume()
        Amplitude.getInstance().logEvent("Open Login Page")
    }

    private fun facebookSignOperation() {
        // Dropping any earlier Facebook session first makes the login request start fresh with
        // profile and email permissions; its result arrives through callbackManager.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance()
            .logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    private fun googleSignInOperation() {
        // Clearing the cached Google account first lets the check below lead to the account
        // picker.
        googleSignOutOperation()
        // The ID token request, keyed by the web client id string, is what later lets
        // fireBaseAuthWithGoogle build a Firebase credential from the account.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        if (GoogleSignIn.getLastSignedInAccount(parentActivity) == null) {
            val googleSignInClient = GoogleSignIn.getClient(parentActivity, gso)
            val signInIntent = googleSignInClient.signInIntent
            // The picker's result returns to onActivityResult under RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN)
        } else {
            val user = parentActivity.fireBaseAuth.currentUser!!
            val uid = user.uid
        }
    }

    // LOGIN FACEBOOK ========================
    private fun configFacebookCallbackManager() {
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                // Only success continues the flow; cancel and error leave the screen as it is, and
                // no loading indicator has been shown yet at that point.
                override fun onSuccess(loginResult: LoginResult) {
                    handleFacebookAccessToken(loginResult.accessToken)
                }

                override fun onCancel() {}

                override fun onError(error: FacebookException) {}
            }
        )
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in. On success it
     * logs the login, force-refreshes the Firebase ID token and stores it in ApiService before
     * redirecting. A failure in either step hides the loading indicator shown here.
     */
    private fun handleFacebookAccessToken(token: AccessToken) {
        parentActivity.showLoading()
        val credential = FacebookAuthProvider.getCredential(token.token)
        parentActivity.fireBaseAuth.signInWithCredential(credential)
            .addOnCompleteListener(parentActivity, OnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Log login event to amplitude
                    val eventsProperties = JSONObject()
                    // The credential's provider id lets the single "Login Completed" event tell
                    // Facebook logins from Google ones.
                    eventsProperties.put("Login Method", credential.provider)
                    Amplitude.getInstance()
                        .logEvent("Login Completed", eventsProperties)

                    val user = parentActivity.fireBaseAuth.currentUser
                    // Passing true forces Firebase to issue a new token instead of a cached one.
                    user?.getIdToken(true)
                        ?.addOnCompleteListener(OnCompleteListener { fireBaseAuthTask ->
                            if (fireBaseAuthTask.isSuccessful) {
                                val tokenObject = fireBaseAuthTask.result
                                ApiService.retrofitSingleton.setTOKEN(tokenObject?.token.toString())
                                parentActivity.fetchProfileAndRedirectToHome(parentActivity)
                            } else {
                                parentActivity.hideLoading()
                            }
                        })
                } else {
                    // Firebase raises this when the email is already linked to an account under
                    // another sign-in method, so only this case gets its own message.
                    if (task.exception is FirebaseAuthUserCollisionException) {
                        parentActivity.showNormalToast(parentActivity, R.string.facebook_colision_error)
                    }
                    // Every failed Facebook sign-in hides the loading indicator, whether or not a
                    // toast was shown.
                    parentActivity.hideLoading()
                }
            })
            .addOnFailureListener(OnFailureListener { })
    }

    // LOGIN GOOGLE ========================
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Facebook's login activity also returns its result here, so each result goes to
        // callbackManager before the Google request code is checked.
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The returned task is already complete; getResult rethrows its failure as
            // ApiException so the catch below handles it.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account =
                    task.getResult(ApiException::class.java)!!

                fireBaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                // Failures are told apart by message text; messages that match no branch only
                // reach the hideLoading call after the when.
                when (e.message) {
                    ERRORS.NO_INTERNET_CONNECTION_ONE,
                    ERRORS.NO_INTERNET_CONNECTION_TWO, ERRORS.NO_INTERNET_CONNECTION_THREE ->
                        // there is no network connection
                        parentActivity.showNormalToast(
                            parentActivity,
                            R.string.error_no_network_connection
                        )
                    "12501: " -> {
                        // Sign in cancelled
                        parentActivity.hideLoading()
                    }
                }
                // Runs for every ApiException, after any toast, so the indicator never stays up
                // after a failed Google pick.
                parentActivity.hideLoading()
            }
        }
    }

    /**
     * Signs in to Firebase with the Google ID token, then force-refreshes the Firebase ID token
     * and stores it in ApiService before redirecting. Unlike the Facebook path, the login event is
     * logged only once the token fetch also succeeds.
     */
    private fun fireBaseAuthWithGoogle(acct: GoogleSignInAccount) {
        parentActivity.showLoading()
        // Firebase's Google credential needs only the ID token here, so the access token is null.
        val credential =
            GoogleAuthProvider.getCredential(acct.idToken, null)
        val auth = parentActivity.fireBaseAuth
        auth
            .signInWithCredential(credential)
            .addOnCompleteListener(
                parentActivity,
                OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Get Firebase user and send to redirect method
                        val user = parentActivity.fireBaseAuth.currentUser
                        // A failed token refresh hides the indicator without a message, while a
                        // failed sign-in below also shows a toast.
                        user?.getIdToken(true)
                            ?.addOnCompleteListener(OnCompleteListener { fireBaseAuthTask ->
                                if (fireBaseAuthTask.isSuccessful) {
                                    // get the token and set on user session
                                    // go to home after set user to session
                                    val eventsProperties = JSONObject()
                                    eventsProperties.put("Login Method", credential.provider)
                                    Amplitude.getInstance()
                                        .logEvent("Login Completed", eventsProperties)

                                    val tokenObject = fireBaseAuthTask.result
                                    ApiService.retrofitSingleton.setTOKEN(tokenObject?.token.toString())
                                    parentActivity.fetchProfileAndRedirectToHome(parentActivity)
                                } else {
                                    // User token error handling
                                    parentActivity.hideLoading()
                                }
                            })
                    } else {
                        parentActivity.hideLoading()
                        // The network failures say so; any other failure gets the general message.
                        when (task.exception!!.message) {
                            ERRORS.NO_INTERNET_CONNECTION_ONE ->
                                parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
                            ERRORS.NO_INTERNET_CONNECTION_TWO ->
                                parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
                            ERRORS.NO_INTERNET_CONNECTION_THREE ->
                                parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
                            ERRORS.NO_INTERNET_CONNECTION_FOUR ->
                                parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
                            else ->
                                parentActivity.showNormalToast(parentActivity, R.string.an_error_has_occurred_try_again)
                        }
                    }
                }
            )
    }

    /**
     * Builds the same options as sign-in so the client signs out the account that sign-in would
     * reuse; this clears only the Google Sign-In account cached on the device, not the Firebase
     * session.
     */
    private fun googleSignOutOperation() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(parentActivity, gso).signOut()
    }

    companion object {
        /**
         * onActivityResult uses this code to pick out the Google picker's result from the Facebook
         * results passing through the same method.
         */
        private const val RC_SIGN_IN = 1
        fun newInstance() =
            LoginFragment()
    }
}
