/*
 * Lets the user request a password-reset email within the auth flow. The layout is data-bound to
 * AuthViewModel, whose inputEmail holds the typed address, and each button delegates to the
 * hosting AuthActivity. Tapping the reset button validates the email and, when online, asks
 * Firebase Auth to send the link; on success the activity returns to ClassicLoginFragment.
 * Failures become toasts by matching the Firebase exception message against ERRORS constants. The
 * lateinit fields are set in onCreateView, which must run before any listener fires.
 */
package com.torsalix.mobileapp.ui.auth.forgotpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.amplitude.api.Amplitude
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.base.BaseActivity.ERRORS
import com.torsalix.mobileapp.databinding.FragmentForgotPasswordBinding
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.auth.AuthViewModel
import com.torsalix.mobileapp.ui.auth.AuthViewModelFactory
import com.torsalix.mobileapp.ui.auth.BaseAuthFragment
import com.torsalix.mobileapp.ui.auth.classiclogin.ClassicLoginFragment
import com.torsalix.mobileapp.util.hasInternetConnection

class ForgotPasswordFragment: BaseAuthFragment() {

    private lateinit var binding: FragmentForgotPasswordBinding
    private lateinit var parentActivity: AuthActivity
    private lateinit var viewModel: AuthViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // AuthActivity.
        parentActivity = requireActivity() as AuthActivity
        // The ViewModel is scoped to this fragment, not the activity, so its state ends with the
        // fragment; the factory receives the activity.
        viewModel = ViewModelProvider(this, AuthViewModelFactory(requireActivity())).get(AuthViewModel::class.java)

        binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)

        binding.viewModel = viewModel
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.lifecycleOwner = this

        initializeListeners()
        // Hands the same binding to BaseAuthFragment after the listeners are attached.
        baseBinding = binding

        return binding.root

    }



    private fun initializeListeners(){

        binding.forgotPasswordButton.setOnClickListener {
            sendLinkToForgotPassword()
        }

        binding.backButton.setOnClickListener {
            parentActivity.onBackPressed()
        }

        binding.serviceTherms.setOnClickListener {
            parentActivity.redirectToTermsAndService()
        }

        validateEmailListener()
    }


    private fun validateEmailListener(){
        binding.inputEmailText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Repaints the field's background on every edit, so its look follows the current
                // validity as the user types.
                binding.inputEmail.background =  viewModel.getBackgroundInput(viewModel.validateInputEmail(s.toString()))
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }


    private fun sendLinkToForgotPassword(){
        // Repaints here too, because the user may tap the button without ever editing the field.
        binding.inputEmail.background =  viewModel.getBackgroundInput(viewModel.validateInputEmail(viewModel.inputEmail.value.toString()))
        // Branch order matters: a valid email sends the link, and the blank check precedes the
        // format check, so an empty field gets the empty-email toast rather than the bad-format
        // one.
        when{

            viewModel.validateInputEmail(viewModel.inputEmail.value.toString()) -> {
                recoverPassword()
            }

            viewModel.inputEmail.value.isNullOrBlank() -> {
                parentActivity.showNormalToast(parentActivity, R.string.email_must_not_be_empty)
            }
            !viewModel.validateInputEmail(viewModel.inputEmail.value.toString()) -> {
                parentActivity.showNormalToast(parentActivity, R.string.error_the_email_address_is_badly_formatted)

            }
        }
    }

    private fun recoverPassword(){
        // Connectivity is checked before the loader is shown, so offline taps only produce a
        // toast.
        if(hasInternetConnection(parentActivity)){
            parentActivity.showLoading()
            parentActivity.hideKeyBoard()
            Amplitude.getInstance().logEvent("Request New Password")
            // The listener runs asynchronously after Firebase answers, and each branch hides the
            // loader shown above.
            parentActivity.fireBaseAuth.sendPasswordResetEmail(viewModel.inputEmail.value.toString()).addOnCompleteListener {
                if (it.isSuccessful) {
                    parentActivity.showNormalToast(parentActivity, R.string.error_recover_password_message)
                    parentActivity.hideLoading()
                    // Success replaces this screen with a fresh login fragment.
                    parentActivity.loadFragment(ClassicLoginFragment.newInstance())
                } else {
                    parentActivity.hideLoading()
                    // Map known Firebase error messages to localized toasts; others get the general error
                    when(it.exception?.message){

                        // Three different ERRORS constants all lead to the same no-network toast.
                        ERRORS.NO_INTERNET_CONNECTION_ONE -> {
                            parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
                        }

                        ERRORS.THERE_IS_NO_USER -> {
                            parentActivity.showNormalToast(parentActivity, R.string.error_there_is_no_user_record_corresponding_to_this_identifier_the_user_may_have_been_deleted)
                        }

                        ERRORS.NO_INTERNET_CONNECTION_TWO -> {
                            parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
                        }

                        ERRORS.NO_INTERNET_CONNECTION_THREE -> {
                            parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
                        }


                        ERRORS.EMAIL_BAD_FORMATTED_ERROR -> {
                            parentActivity.showNormalToast(parentActivity, R.string.error_the_email_address_is_badly_formatted)
                        }

                        else -> parentActivity.showNormalToast(parentActivity, R.string.an_error_has_occurred_try_again)

                    }

                }
            }
        } else{
            parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)

        }

    }

    companion object {

        /**
         * Takes no arguments, so the fragment needs no Bundle to be built.
         */
        fun newInstance() = ForgotPasswordFragment()
    }
}
