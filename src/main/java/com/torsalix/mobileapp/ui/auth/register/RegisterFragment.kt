package com.torsalix.mobileapp.ui.auth.register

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
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.databinding.FragmentRegisterBinding
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.auth.AuthViewModel
import com.torsalix.mobileapp.ui.auth.AuthViewModelFactory
import com.torsalix.mobileapp.ui.auth.login.LoginFragment
import com.torsalix.mobileapp.util.hasInternetConnection

class RegisterFragment : Fragment() {

    private lateinit var viewModel: AuthViewModel
    private lateinit var binding: FragmentRegisterBinding
    private lateinit var parentActivity: AuthActivity

    companion object {

        fun newInstance(): RegisterFragment {
            return RegisterFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // AuthActivity.
        parentActivity = requireActivity() as AuthActivity
        // The provider is scoped to this fragment, so the view model lives only as long as the
        // fragment, not the activity.
        viewModel = ViewModelProvider(
            this,
            AuthViewModelFactory(parentActivity)
        ).get(AuthViewModel::class.java)
        binding = FragmentRegisterBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Without a lifecycle owner, LiveData bound in the layout would not push updates to the
        // views.
        binding.lifecycleOwner = this
        initializeListeners()
        return binding.root
    }


    /**
     * Function to initialize listeners for button clicked.
     * It will process the button click and will perform
     * react accordingly to the button clicked.
     */
    private fun initializeListeners() {
        /**
         * Button to sign up account listener
         */
        binding.signUpButton.setOnClickListener {
            validateFormAndRegisterAccount()
        }
        /**
         * Back arrow button
         */
        binding.backButton.setOnClickListener {
            parentActivity.onBackPressed()
        }
        /**
         * DO LOGIN clickable text listener
         */
        binding.doLoginText.setOnClickListener {
            parentActivity.loadFragment(LoginFragment.newInstance())
        }

        /**
         * Terms of service and Policy redirection listener
         */
        binding.serviceTherms.setOnClickListener {
            parentActivity.redirectToTermsAndService()
        }
        /**
         * Email input field validation and update background listener
         */
        validateEmailListener()

        /**
         * Password input field validation and update background  listener
         */
        validatePasswordListener()

        /**
         * Password confirm input field validation and update background  listener
         */
        validateConfirmPasswordListener()
    }

    /**
     * Validation of email address that runs in real time giving the best experience for user.
     * It also change background color depending on the results of validation.
     */
    private fun validateEmailListener() {

        // Runs after every edit, so the field's background follows the current text as it is
        // typed.
        binding.inputEmailText.addTextChangedListener( object : TextWatcher{
            override fun afterTextChanged(email: Editable?) {
                // A string template turns a null Editable into the text "null", which is what gets
                // validated in that case.
                binding.inputEmail.background =
                    viewModel.getBackgroundInput(viewModel.validateInputEmail("$email"))
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    /**
     * Validation of password that runs in real time giving the best experience for user.
     * It also change background color depending on the results of validation.
     */
    private fun validatePasswordListener() {

        binding.inputPasswordText.addTextChangedListener( object : TextWatcher{
            override fun afterTextChanged(password: Editable?) {
                binding.inputPassword.background =
                    viewModel.getBackgroundInput(viewModel.validateInputPassword("$password"))
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    /**
     * Validation of password confirmation that runs in real time giving the best experience for user.
     * It also change background color depending on the results of validation.
     */
    private fun validateConfirmPasswordListener() {

        binding.inputConfirmPasswordText.addTextChangedListener( object : TextWatcher{
            override fun afterTextChanged(confirmPassword: Editable?) {
                binding.inputConfirmPassword.background =
                    viewModel.getBackgroundInput(viewModel.validateInputPasswordConfirm("$confirmPassword"))
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    /**
     * Function to validate the form and and update the background of fields and
     * show toast error messages in case of inputs are invalid.
     */
    private fun validateFormAndRegisterAccount() {

        // All three backgrounds are refreshed before the decision, so every invalid field is
        // marked even though only one toast is shown.
        binding.inputEmail.background =
            viewModel.getBackgroundInput(viewModel.validateInputEmail("${viewModel.inputEmail.value}"))

        binding.inputPassword.background =
            viewModel.getBackgroundInput(viewModel.validateInputPassword("${viewModel.inputPassword.value}"))

        binding.inputConfirmPassword.background =
            viewModel.getBackgroundInput(viewModel.validateInputPasswordConfirm("${viewModel.inputPasswordConfirm.value}"))

        // A null LiveData value becomes the string "null" here, so the validators must reject that
        // text for a missing field to count as invalid.
        if (viewModel.validateInputEmail("${viewModel.inputEmail.value}") &&
            viewModel.validateInputPassword("${viewModel.inputPassword.value}") &&
            viewModel.validateInputPasswordConfirm("${viewModel.inputPasswordConfirm.value}")){
            registerAccountOnFireBase()
        } else {
            // Only the first failing check shows a toast, in the order email, password,
            // confirmation. Blank checks come before format checks so an empty field gets its own
            // message.
            when {
                viewModel.inputEmail.value.isNullOrBlank() -> {
                    parentActivity.showNormalToast(parentActivity, R.string.email_must_not_be_empty)
                }
                !viewModel.validateInputEmail("${viewModel.inputEmail.value}") -> {
                    parentActivity.showNormalToast(parentActivity, R.string.error_the_email_address_is_badly_formatted)
                }
                viewModel.inputPassword.value.isNullOrBlank() -> {
                    parentActivity.showNormalToast(parentActivity, R.string.password_must_not_be_empty)
                }
                !viewModel.validateInputPassword("${viewModel.inputPassword.value}") -> {
                    parentActivity.showNormalToast(parentActivity, R.string.given_password_invalid)
                }
                viewModel.inputPasswordConfirm.value.isNullOrBlank() -> {
                    parentActivity.showNormalToast(parentActivity, R.string.password_confirmation_must_not_be_empty)
                }
                !viewModel.validateInputPasswordConfirm("${viewModel.inputPasswordConfirm.value}") -> {
                    parentActivity.showNormalToast(parentActivity, R.string.error_passwords_do_not_match)
                }
            }
        }
    }

    /**
     * Function to register a new account on FireBase, store its id token and redirect to home
     */
    private fun registerAccountOnFireBase() {
        // When offline, no loading indicator is shown and nothing is sent.
        if (hasInternetConnection(parentActivity)){
            parentActivity.showLoading()
            // Hides the keyboard so the loading state and any toast are not covered.
            parentActivity.hideKeyBoard()
            // The confirmation value is sent as the password. This relies on the form check above
            // having accepted it before this method is called.
            parentActivity.fireBaseAuth.createUserWithEmailAndPassword("${viewModel.inputEmail.value}",
                "${viewModel.inputPasswordConfirm.value}")
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val user = parentActivity.fireBaseAuth.currentUser
                        // Passing true forces a fresh token from the server instead of a cached
                        // one. The non-null assertion relies on currentUser being set once account
                        // creation succeeds.
                        user!!.getIdToken(true)
                            .addOnCompleteListener { fireBaseTask ->
                                if (fireBaseTask.isSuccessful) {
                                    val idToken = fireBaseTask.result?.token
                                    // If the token is null, appending "" stores the text "null"
                                    // rather than null.
                                    ApiService.retrofitSingleton.setTOKEN(idToken + "")
                                    Amplitude.getInstance().logEvent("Sign Up Completed")
                                    // Loading is not hidden on this path; the indicator stays up
                                    // while the profile is fetched.
                                    parentActivity.fetchProfileAndRedirectToHome(parentActivity)
                                } else {
                                    parentActivity.hideLoading()
                                    parentActivity.showNormalToast(parentActivity, R.string.an_error_has_occurred_try_again)
                                }
                            }
                    } else {
                        // This compares the exception's exact English message text. Any other
                        // wording falls through to the generic error toast.
                        if (task.exception?.message == ERRORS.ACCOUNT_ALREADY_USED){
                            parentActivity.showNormalToast(parentActivity, R.string.the_email_address_is_already_in_use_by_another_account)
                        } else {
                            parentActivity.showNormalToast(parentActivity, R.string.an_error_has_occurred_try_again)
                        }
                        // Loading is hidden after either toast, so both failure paths leave the
                        // screen usable again.
                        parentActivity.hideLoading()
                    }
                }
        } else {
            parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
        }
    }
}
