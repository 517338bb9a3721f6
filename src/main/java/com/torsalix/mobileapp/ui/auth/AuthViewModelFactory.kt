package com.torsalix.mobileapp.ui.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds AuthViewModel, which needs a Context for its input backgrounds.
 */
class AuthViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    /**
     * Every requested class gets an AuthViewModel, so use this factory only for AuthViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AuthViewModel(context) as T
}
