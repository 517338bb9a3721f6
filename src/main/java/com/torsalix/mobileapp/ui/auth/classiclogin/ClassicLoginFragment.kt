/*
 * Runs the email-and-password sign-in screen hosted by AuthActivity, reading the typed values from
 * AuthViewModel's inputEmail and inputPassword. Text watchers recolor each field on every edit,
 * and the login button re-checks both fields before anything goes to the network. A valid submit
 * flows through a connectivity check, Firebase sign-in, an analytics event, a forced ID-token
 * refresh stored on ApiService.retrofitSingleton, and then the profile request. Only after that
 * request succeeds is the profile saved on the application and the activity asked to move on. Each
 * failure step shows a toast and hides the loading indicator that login() showed.
 */
package com.torsalix.mobileapp.ui.auth.classiclogin

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.amplitude.api.Amplitude
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.base.BaseActivity.ERRORS
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.data.local.models.Profile
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.databinding.ClassicLoginFragmentBinding
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.auth.AuthViewModel
import com.torsalix.mobileapp.ui.auth.AuthViewModelFactory
import com.torsalix.mobileapp.ui.auth.forgotpassword.ForgotPasswordFragment
import com.torsalix.mobileapp.ui.auth.register.RegisterFragment
import com.torsalix.mobileapp.util.hasInternetConnection
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassicLoginFragment : Fragment() {
    private lateinit var binding: ClassicLoginFragmentBinding
    private lateinit var viewModel: AuthViewModel
    /**
     * Set in onCreateView and used for every navigation, toast, loading and keyboard call; the
     * cast with as throws ClassCastException if the fragment is hosted by any other activity.
     */
    private lateinit var parentActivity: AuthActivity

    companion object {
        fun newInstance() = ClassicLoginFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentActivity = requireActivity() as AuthActivity
        // Scoped to this fragment through ViewModelProvider(this), so the input values are not
        // shared with other fragments of the auth flow.
        viewModel =
            ViewModelProvider(this, AuthViewModelFactory(requireActivity())).get(AuthViewModel::class.java)
        binding =
            ClassicLoginFragmentBinding.inflate(
                inflater,
                container,
                false
            )
        binding.viewModel = viewModel
        // Without a lifecycle owner, data binding cannot observe LiveData, so layout expressions
        // bound to the view model would not refresh.
        binding.lifecycleOwner = this
        initializeListeners()
        return binding.root
    }

    /**
     * Called once from onCreateView after binding exists, because every listener here dereferences
     * the lateinit binding.
     */
    private fun initializeListeners() {
        binding.loginButton.setOnClickListener {
            loginWithEmailAndPassword()
        }
        binding.forgotPasswordButton.setOnClickListener {
            parentActivity.loadFragment(ForgotPasswordFragment.newInstance())
        }
        binding.backButton.setOnClickListener {
            parentActivity.onBackPressed()
        }
        binding.haveNoAccountButton.setOnClickListener {
            parentActivity.loadFragment(RegisterFragment.newInstance())
        }
        validateEmailListener()
        validatePasswordListener()
    }

    private fun validateEmailListener(){
        binding.inputEmailText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)= Unit
            // Validates on each edit, so a field's background reflects the current text, not only
            // the state at submit time.
            override fun afterTextChanged(s: Editable?) {
                binding.inputEmail.background =
                    viewModel.getBackgroundInput(
                        viewModel.validateInputEmail(s.toString())
                    )
            }
        })
    }

    private fun validatePasswordListener(){
        binding.inputPasswordText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)= Unit
            override fun afterTextChanged(s: Editable?) {
                binding.inputPassword.background =
                    viewModel.getBackgroundInput(
                        viewModel.validateInputPassword(s.toString())
                    )
            }
        })
    }

    /**
     * Both backgrounds are repainted first, so a field the user never touched still shows its
     * state after pressing login.
     */
    private fun loginWithEmailAndPassword() {
        binding.inputEmail.background =
            viewModel.getBackgroundInput(
                viewModel.validateInputEmail("${viewModel.inputEmail.value}")
            )
        binding.inputPassword.background =
            viewModel.getBackgroundInput(
                viewModel.validateInputPassword("${viewModel.inputPassword.value}")
            )
        // Both checks must pass to reach login(); the return skips the toast chain below.
        if (viewModel.validateInputEmail("${viewModel.inputEmail.value}")) {
            if (viewModel.validateInputPassword("${viewModel.inputPassword.value}")) {
                login()
                return
            }
        }
        // Only the first failing rule shows a toast, in this order: empty email, malformed email,
        // empty password, invalid password. For example, a valid email with a blank password
        // passes the first two checks and shows password_must_not_be_empty.
        if (viewModel.inputEmail.value.isNullOrBlank()) {
            parentActivity.showNormalToast(parentActivity, R.string.email_must_not_be_empty)
        } else if (!viewModel.validateInputEmail("${viewModel.inputEmail.value}")) {
            parentActivity.showNormalToast(parentActivity,  R.string.error_the_email_address_is_badly_formatted)
        } else if (viewModel.inputPassword.value.isNullOrBlank()) {
            parentActivity.showNormalToast(parentActivity, R.string.password_must_not_be_empty)
        } else if (!viewModel.validateInputPassword("${viewModel.inputPassword.value}")) {
            parentActivity.showNormalToast(parentActivity, R.string.given_password_invalid)
        }
    }

    private fun login() {
        // When offline, the else branch shows a toast before any loading is shown, so there is
        // nothing to hide there.
        if (hasInternetConnection(parentActivity)) {
            // Loading is shown before the asynchronous sign-in starts, and each failure callback
            // below hides it again.
            parentActivity.showLoading()
            parentActivity.hideKeyBoard()
            parentActivity.fireBaseAuth
                .signInWithEmailAndPassword(
                    "${viewModel.inputEmail.value}",
                    "${viewModel.inputPassword.value}"
                )
                .addOnCompleteListener { firebaseAuthTask ->
                    if (firebaseAuthTask.isSuccessful) {
                        val eventProperties = JSONObject()
                        eventProperties.put("Login Method", "Email and Password")
                        // The event is logged as soon as Firebase accepts the credentials, before
                        // the token and profile steps, so it is recorded even if those steps fail
                        // later.
                        Amplitude.getInstance().logEvent("Login Completed", eventProperties)
                        // Passing true forces a fresh ID token instead of a cached one; a null
                        // currentUser makes the safe-call chain skip the whole block.
                        parentActivity.fireBaseAuth.currentUser?.getIdToken(true)?.addOnCompleteListener { tokenRetrievalTask->
                            if(tokenRetrievalTask.isSuccessful){
                                // The token is written to the shared singleton before the profile
                                // call is enqueued.
                                ApiService.retrofitSingleton.TOKEN=tokenRetrievalTask.result?.token.toString()
                                // enqueue is asynchronous; Retrofit on Android delivers onResponse
                                // and onFailure on the main thread, so the toasts and view calls
                                // inside them run there.
                                ApiService.profile().get().enqueue(object : Callback<Profile> {
                                    override fun onResponse(
                                        call: Call<Profile>,
                                        response: Response<Profile>
                                    ) {
                                        // Covers HTTP success codes; a non-success status goes to
                                        // the else branch, and transport errors go to onFailure.
                                        if(response.isSuccessful){
                                            if(response.body()!=null){
                                                // The safe call skips the assignment if
                                                // getInstance() returns null, but the redirect below
                                                // still runs.
                                                ThePilgrimApplication.getInstance()?.profile =
                                                    response.body()!!
                                                parentActivity.fetchProfileAndRedirectToHome(parentActivity)
                                            }
                                        }
                                        else{
                                            parentActivity.showNormalToast(parentActivity,  R.string.an_error_has_occurred_try_again)
                                            parentActivity.hideLoading()
                                        }
                                    }

                                    // Reached on network or conversion errors, when no HTTP
                                    // response could be used.
                                    override fun onFailure(call: Call<Profile>, t: Throwable) {
                                        t.printStackTrace()
                                        parentActivity.showNormalToast(parentActivity,  R.string.an_error_has_occurred_try_again)
                                        parentActivity.hideLoading()
                                    }
                                })
                            }
                            else{
                                // Token retrieval failed after a successful sign-in; the user sees
                                // the same generic error as a failed profile call.
                                parentActivity.showNormalToast(parentActivity,  R.string.an_error_has_occurred_try_again)
                                parentActivity.hideLoading()
                            }
                        }
                    } else {
                        // Hidden before the message lookup, so loading also ends for messages that
                        // match no branch below.
                        parentActivity.hideLoading()
                        // Map known Firebase error messages to localized toasts; others are ignored
                        when (firebaseAuthTask.exception?.message) {
                            ERRORS.THERE_IS_NO_USER -> {
                                parentActivity.showNormalToast(parentActivity,  R.string.error_there_is_no_user_record_corresponding_to_this_identifier_the_user_may_have_been_deleted)
                            }
                            ERRORS.PASSWORD_INVALID_OR_NOT_HAVE_PASSWORD -> {
                                parentActivity.showNormalToast(parentActivity,  R.string.error_the_password_is_invalid_or_the_user_does_not_have_a_password)
                            }
                            // Three different message constants produce the same no-network toast.
                            ERRORS.NO_INTERNET_CONNECTION_TWO,ERRORS.NO_INTERNET_CONNECTION_ONE, ERRORS.NO_INTERNET_CONNECTION_THREE -> {
                                parentActivity.showNormalToast(parentActivity,  R.string.error_no_network_connection)
                            }
                            ERRORS.DEVICE_BLOCKED->{
                                parentActivity.showNormalToast(parentActivity,  R.string.error_device_blocked)
                            }
                            ERRORS.EMAIL_BAD_FORMATTED_ERROR -> {
                                parentActivity.showNormalToast(parentActivity,  R.string.error_the_email_address_is_badly_formatted)
                            }
                        }
                    }
                }
        } else {
            // Offline before sign-in is attempted, so Firebase is never called.
            parentActivity.showNormalToast(parentActivity,  R.string.error_no_network_connection)
        }
    }
}
