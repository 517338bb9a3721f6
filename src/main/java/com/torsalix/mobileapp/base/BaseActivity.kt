/*
 * Base activity holding lazily created Firebase Auth and preference objects, a loading fragment,
 * and helpers for fragments, permissions, toasts, snackbars, progress buttons, the keyboard and
 * outside links. For MainActivity, onCreate sets the layout and adds the loading fragment hidden,
 * so showLoading and hideLoading afterwards only toggle its visibility.
 * fetchProfileAndRedirectToHome chains a profile request, a Firestore subscription read, saving
 * the token and opening MainActivity, strictly in that order. At each failure point it stops the
 * chain and hides the loading. Missing permissions are requested only once per intent, tracked by
 * an intent extra.
 */
package com.torsalix.mobileapp.base

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.pd.chocobar.ChocoBar
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.data.local.firestore.Subscription
import com.torsalix.mobileapp.data.local.models.Profile
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.loading.LoadingFragment
import com.torsalix.mobileapp.util.HasAppVersion
import com.torsalix.mobileapp.util.MainActivityFragmentManager
import com.torsalix.mobileapp.util.MyPreferenceManager
import com.torsalix.mobileapp.util.PermissionCallback
import com.torsalix.mobileapp.util.PermissionUtils
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnRefreshListener so the MainActivity swipe layout can call onRefresh on this
 * activity.
 */
open class BaseActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    // Initialize Firebase Auth
    @get:JvmName("fireBaseAuth")
    val fireBaseAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }

    /**
     * The same instance as fireBaseAuth, under the name that Kotlin callers use as a function.
     */
    fun getFireBaseAuth(): FirebaseAuth = fireBaseAuth

    /**
     * One instance per activity; setLoadingFrameLayout adds it only when not yet added, so its
     * container holds a single copy.
     */
    var loadingFragment = LoadingFragment.newInstance()

    /**
     * Built on first access rather than while the activity object itself is being constructed.
     */
    val preference: MyPreferenceManager by lazy { MyPreferenceManager(this) }

    /**
     * The profile kept by the application, null until one is loaded or restored.
     */
    val profile: Profile?
        get() = ThePilgrimApplication.getInstance()?.profile

    /**
     * Set while the no-connectivity dialog is up, so a second network loss shows no second one.
     */
    var wasInternetChecked = false

    /**
     * Assigned only in onCreate for MainActivity; reading it in any other activity, for example
     * through onRefresh, throws UninitializedPropertyAccessException.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * MainActivity gets its layout here, with pull-to-refresh and the loading fragment that its
     * fragments show and hide; the other activities set their own layouts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this is MainActivity) {
            setContentView(R.layout.activity_main)
            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
            swipeRefreshLayout.setOnRefreshListener(this)
            // The loading fragment is added hidden; showLoading later reveals it without adding it
            // again.
            setLoadingFrameLayout(R.id.loadingFrameLayout)
        }
    }

    override fun onRefresh() {
        // Only ends the spinner at once; nothing is reloaded here.
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Does nothing here; open so a subclass can act on the version information.
     */
    open fun checkAppVersion(hasAppVersion: HasAppVersion?) {
    }

    /**
     * Empties the list of fragments loaded by loadFragment.
     */
    fun zeroAttachFragments() {
        MainActivityFragmentManager.getInstance().removeAllFragments()
    }

    /**
     * Fragments shown in containerViewId replace the one there; they are recorded in
     * MainActivityFragmentManager.
     */
    fun loadFragment(context: Context, fragment: Fragment, containerViewId: Int) {
        (context as AppCompatActivity).supportFragmentManager.beginTransaction()
            .replace(containerViewId, fragment)
            .commit()
        // commit only schedules the transaction, so the fragment is recorded before the replace
        // has actually run; zeroAttachFragments empties this list.
        MainActivityFragmentManager.getInstance().fragments.add(fragment)
    }

    /**
     * Shows fragment in MainActivity's container; with addToBackStack, back returns to the screen
     * before it.
     */
    fun loadFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.main_activity_fragment_container, fragment)
        if (addToBackStack) {
            // A null name is enough for back to undo this replace and bring back the previous
            // fragment.
            transaction.addToBackStack(null)
        }
        transaction.commit()
        MainActivityFragmentManager.getInstance().fragments.add(fragment)
    }

    /**
     * The permissions the downloads need.
     */
    private fun getRequiredPermissions(): ArrayList<String> = arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Reports every required permission granted, or asks for the missing ones once; when they are
     * still missing after that (the activity is recreated with the same intent), reports them
     * denied.
     */
    fun getPermissionToRequest(permissionCallback: PermissionCallback) {
        // Keeps only the permissions not yet granted; with the single entry in the required list,
        // missing holds zero or one permission.
        val missing = ArrayList(getRequiredPermissions().filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        })
        when {
            missing.isEmpty() -> permissionCallback.onGranted()
            // The extra was set by an earlier call on this same intent, so a second call reports
            // what is still missing as denied instead of asking again.
            intent.getBooleanExtra(PERMISSIONS_REQUESTED, false) -> permissionCallback.onDenied(missing)
            else -> {
                // Written before the request so the next call finds it, whatever the user answers.
                intent.putExtra(PERMISSIONS_REQUESTED, true)
                permissionCallback.requestPermissions(missing)
            }
        }
    }

    /**
     * Asks again for the required permissions on behalf of the given activity.
     */
    fun applyPermissions(activity: () -> Activity) {
        // Unlike getPermissionToRequest, this neither checks what is already granted nor reads or
        // sets the intent extra; it always asks for the full list under
        // PermissionUtils.PERMISSIONS_RC.
        ActivityCompat.requestPermissions(
            activity(),
            getRequiredPermissions().toTypedArray(),
            PermissionUtils.PERMISSIONS_RC
        )
    }

    /**
     * Opens the system settings page of this app; false when no activity can show it.
     */
    fun startInstalledAppDetailsActivity(activity: Activity): Boolean {
        // A URI of the form package:<packageName> selects this app's own details page.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null)
        )
        // Starts the settings screen in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    companion object {
        /**
         * Intent extra key marking that the permission dialog was already shown for this intent.
         */
        private const val PERMISSIONS_REQUESTED = "permissionsRequested"
    }

    /**
     * Literal error message texts kept character for character, plus one integer request code.
     */
    object ERRORS {

        const val LOGIN_FACEBOOK_ERROR =
            "The supplied auth credential is malformed or has expired. [ Unsuccessful debug_token response from Facebook: {\"error\":{\"message\":\"(#100) The App_id in the input_token did not match the Viewing App\",\"type\":\"OAuthException\",\"code\":100,\"fbtrace_id\":\"AsKJYgN4uA5u2ibmI5XMxEJ\"}} ]"
        const val ACCOUNT_ALREADY_USED =
            "The email address is already in use by another account."

        /**
         * ONE, TWO and THREE all contain the text held in THREE, and FOUR holds a different text.
         */
        const val NO_INTERNET_CONNECTION_ONE = "An internal error has occurred. [ 7: ]"
        const val NO_INTERNET_CONNECTION_TWO =
            "com.google.android.gms.common.api.ApiException: 7: "
        const val NO_INTERNET_CONNECTION_THREE = "7: "
        const val NO_INTERNET_CONNECTION_FOUR = "net::ERR_INTERNET_DISCONNECTED"
        /**
         * The only non-string member: a request code with the value 1.
         */
        const val GOOGLE_SIGN_IN_REQUEST: Int = 1

        const val PASSWORD_INVALID_OR_NOT_HAVE_PASSWORD =
            "The password is invalid or the user does not have a password."

        const val GIVEN_PASSWORD_INVALID =
            "The given password is invalid. [ Password should be at least 6 characters ]"

        const val EMAIL_BAD_FORMATTED_ERROR =
            "The email address is badly formatted."

        const val THERE_IS_NO_USER =
            "There is no user record corresponding to this identifier. The user may have been deleted."

        const val DEVICE_BLOCKED =
            "We have blocked all requests from this device due to unusual activity. Try again later. [ Too many unsuccessful login attempts. Please try again later. ]"

        const val PASSWORD_NOT_VALID =
            "The password is invalid or the user does not have a password."
    }

    fun showNormalToast(context: Context, message: Int) {
        // The message is a string resource id resolved by this activity's getString; context only
        // hosts the toast.
        Toasty.normal(context, getString(message), Toast.LENGTH_LONG)
            .show()
    }

    fun showNormalSnackBar(activity: AppCompatActivity, message: Int) {
        // Colors are ARGB: 0x99 alpha gives a partly transparent dark gray background, with white
        // text.
        val snackbar: Snackbar = ChocoBar.builder()
            .setBackgroundColor(Color.parseColor("#99333333"))
            .setTextColor(Color.parseColor("#FFFFFF"))
            .setActivity(activity)
            .setText(this.getString(message))
            .setDuration(Snackbar.LENGTH_LONG)
            .build()

        val snackbarView: View = snackbar.view

        // Centers the message text horizontally inside the bar.
        val textView = snackbarView.findViewById(R.id.snackbar_text) as TextView
        textView.gravity = Gravity.CENTER_HORIZONTAL

        // The cast expects the bar's layout params to be FrameLayout.LayoutParams and throws
        // ClassCastException otherwise; gravity TOP moves the bar to the top of its parent.
        val params: FrameLayout.LayoutParams =
            snackbarView.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        // Reassigning the params makes the view apply the changed gravity.
        snackbar.view.layoutParams = params

        snackbar.show()
    }

    fun setLoadingFrameLayout(loadingFrameLayout: Int) {
        // Adding a fragment that is already added throws IllegalStateException, so repeated calls
        // are skipped.
        if (!loadingFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(loadingFrameLayout, loadingFragment)
                .hide(loadingFragment).commit()
        }
    }

    fun showProgressButton(context: Context, button: MaterialButton) {
        bindProgressButton(button)
        // Icon and ripple are cleared so only the progress indicator and loading text show.
        button.icon = null
        button.rippleColor = null
        button.attachTextChangeAnimator()
        button.showProgress {
            buttonTextRes = com.torsalix.mobileapp.R.string.loading
            progressColor = ContextCompat.getColor(context, R.color.colorBlackLight)
        }
        // Disabled so it cannot be tapped again while loading; hideProgressButton enables it
        // again.
        button.isEnabled = false
    }

    /**
     * string and drawable are resource ids: the text is restored through hideProgress and the icon
     * through getDrawable.
     */
    fun hideProgressButton(button: MaterialButton, string: Int, drawable: Int) {
        button.isEnabled = true
        button.rippleColor = null
        button.hideProgress(string)
        button.icon = getDrawable(drawable)
    }

    fun showLoading() {
        // A plain commit throws IllegalStateException if called after the activity has saved its
        // state; the visibility check avoids an extra transaction.
        if (!loadingFragment.isVisible)
            supportFragmentManager.beginTransaction()
                .show(loadingFragment)
                .commit()
    }

    fun hideLoading() {
        try {
            // commitAllowingStateLoss lets the hide run even after state has been saved; any
            // IllegalStateException is ignored, leaving the loading shown.
            if (loadingFragment.isVisible)
                supportFragmentManager.beginTransaction()
                    .hide(loadingFragment).commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
        }
    }

    fun redirectToHome(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
        // removed; finish then closes this one too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }


    fun redirectToTermsAndService() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.terms_of_service_link))
        )
        // The address comes from a string resource and opens in whichever app handles ACTION_VIEW
        // for it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }


    fun redirectToPrivacy() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.privacy_policy_link))
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }


    fun hideKeyBoard() {
        val view = this.currentFocus
        // With no focused view there is no window token, so nothing is hidden; the safe cast makes
        // a missing service a no-op.
        if (view != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                view.windowToken,
                0
            )
        }
    }

    open fun hideKeyboardFrom(context: Context, view: View) {
        // Unlike hideKeyBoard, uses the given view's token and does not depend on focus; the hard
        // cast throws if the service is missing.
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Loads the profile, then reads users/<profile id>/subscription/status in Firestore to decide
     * isUserSubscriber, and only then stores the API token as the master key and redirects home. On a failed HTTP response, a network failure or a failed Firestore read, no
     * redirect happens and the loading is hidden.
     */
    fun fetchProfileAndRedirectToHome(context: Context) {
        // enqueue runs the request asynchronously, and Retrofit delivers these callbacks on the
        // Android main thread.
        ApiService.profile().get().enqueue(object : Callback<Profile> {
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                if (response.isSuccessful) {

                    // body()!! throws NullPointerException when a successful response has no body.
                    ThePilgrimApplication.getInstance()?.profile = response.body()!!

                    val firebaseDatabase = FirebaseFirestore.getInstance()


                    // If the profile or its id is null, toString yields the text "null", which
                    // then becomes the document id.
                    val userSubscriptionDocRef: DocumentReference =
                        firebaseDatabase.collection("users")
                            .document(
                                ThePilgrimApplication.getInstance()?.profile?.id.toString()
                            ).collection("subscription").document("status")

                    // toObject returns null when the status document does not exist, which leads
                    // to the server value below.
                    userSubscriptionDocRef.get().addOnSuccessListener { document ->
                        val subscription: Subscription? = document.toObject(Subscription::class.java)
                        if (subscription != null) {

                            // An OS value other than "iOS" or "Android" matches no branch, so
                            // isUserSubscriber keeps whatever value it already had.
                            when (subscription.OS) {
                                "iOS" ->
                                    if (subscription.expires_at != null) {
                                        // Example: an expires_at later than now makes the user a
                                        // subscriber; an already past one falls back to the
                                        // server's isSubscriber.
                                        if (subscription.expires_at!! > Timestamp.now())
                                            ThePilgrimApplication.getInstance()?.isUserSubscriber =
                                                true
                                        else
                                            ThePilgrimApplication.getInstance()?.isUserSubscriber =
                                                response.body()!!.isSubscriber
                                    } else
                                        ThePilgrimApplication.getInstance()?.isUserSubscriber =
                                            response.body()!!.isSubscriber

                                "Android" ->
                                    if (subscription.status?.back == null && subscription.status?.front == true)
                                        // Android: front true with back null or true makes the
                                        // user a subscriber; front true with back false, or front
                                        // false, falls back to the server value.
                                        ThePilgrimApplication.getInstance()?.isUserSubscriber =
                                            true
                                    else if (subscription.status?.back == true && subscription.status?.front == true)
                                        ThePilgrimApplication.getInstance()?.isUserSubscriber =
                                            true
                                    else
                                        ThePilgrimApplication.getInstance()?.isUserSubscriber =
                                            response.body()!!.isSubscriber
                            }
                        } else {
                            // No status document, so the server's isSubscriber decides.
                            ThePilgrimApplication.getInstance()?.isUserSubscriber =
                                response.body()!!.isSubscriber
                        }
                        // Runs inside the Firestore success listener, so home is opened only after
                        // isUserSubscriber has been set.
                        preference.saveMasterKey(ApiService.retrofitSingleton.TOKEN)
                        redirectToHome(context)
                    }.addOnFailureListener { hideLoading() }
                } else {
                    // An unsuccessful HTTP status ends the chain here with no redirect.
                    hideLoading()
                }
            }

            override fun onFailure(call: Call<Profile>, t: Throwable) {
                // A network or conversion failure is only printed; the screen stays and the
                // loading is hidden.
                t.printStackTrace()
                hideLoading()
            }

        })
    }
}
