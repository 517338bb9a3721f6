package com.torsalix.mobileapp.ui.product

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsalix.mobileapp.ui.MainActivity

/**
 * Makes the ProductViewModel with the activity as its Context.
 */
class ProductViewModelFactory(
    private val activity: MainActivity
) : ViewModelProvider.Factory {

    /**
     * Every requested class gets a ProductViewModel built with the activity.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ProductViewModel(activity) as T
}
