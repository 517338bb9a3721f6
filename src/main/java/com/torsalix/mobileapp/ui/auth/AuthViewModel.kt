/*
 * Holds the email, password and confirmation inputs of the auth forms as LiveData and checks each
 * value. The validateInput methods only return results. isFormValid reads three public flags
 * instead; they start false and none of these methods set them.
 */
package com.torsalix.mobileapp.ui.auth

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.util.PatternsCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsalix.mobileapp.R

class AuthViewModel(private val context: Context): ViewModel() {
    val inputEmail = MutableLiveData<String>()
    val inputPassword = MutableLiveData<String>()
    val inputPasswordConfirm = MutableLiveData<String>()

    var isInputEmailValid = false
    var isInputPasswordValid = false
    var isInputConfirmPasswordValid = false

    fun isFormValid(): Boolean {
      return isInputEmailValid && isInputPasswordValid && isInputConfirmPasswordValid
    }

    /**
     * Picks the success or the error background for an input field, depending on whether it is
     * valid.
     */
    fun getBackgroundInput(isValid: Boolean): Drawable? {
        return if(isValid) {
            context.getDrawable(R.drawable.input_background_success)
        } else {
            context.getDrawable(R.drawable.input_background_error)
        }
    }

    private fun validatePasswordLength(password: String): Boolean {
        // Example: "abcde" has 5 characters and fails, while "abcdef" passes.
        return password.length >= 6
    }

    private fun validatePasswords(password: String): Boolean {
        // Compares with the current inputPassword value, so a confirmation checked earlier can go
        // stale after the password changes.
        return password == inputPassword.value.toString()
    }

    private fun validateEmail(email: String) =
        PatternsCompat.EMAIL_ADDRESS.matcher(email).matches()

    fun validateInputEmail(email: String?) : Boolean {
        // A null argument throws at the !!. Using and instead of && evaluates every part. Example:
        // " " fails isBlank.
        return  !email!!.isBlank() and (email.isNotEmpty()) and
                validateEmail(email)
    }

    fun validateInputPassword(password: String?) : Boolean {
        return  !password!!.isBlank() and (password.isNotEmpty()) and
                validatePasswordLength(password)
    }

    fun validateInputPasswordConfirm(confirmPassword: String?) : Boolean {
        // Passes only when the value is non-blank, has at least six characters and equals the
        // current password.
        return  !confirmPassword!!.isBlank() and (confirmPassword.isNotEmpty()) and
                validatePasswordLength(confirmPassword) and
                validatePasswords(confirmPassword)
    }
}
