/*
 * Base fragment offering a toast helper, a LoadingFragment added hidden into a chosen container,
 * and a keyboard hider that works even when nothing has focus.
 */
package com.torsalix.mobileapp.base

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torsalix.mobileapp.ui.loading.LoadingFragment
import es.dmoral.toasty.Toasty

open class BaseFragment : Fragment() {

    /**
     * Each BaseFragment owns its own loading fragment, separate from the activity's one.
     */
    val loadingFragment = LoadingFragment()

    fun showNormalToast(context: Context, message: Int) {
        Toasty.normal(context, getString(message), Toast.LENGTH_LONG)
            .show()
    }


    /**
     * The caller passes the fragment manager, which decides where the loading fragment is hosted;
     * it is added already hidden.
     */
    fun setLoadingFrameLayout(loadingFrameLayout: Int, supportFragmentManager: FragmentManager) {
        if (!loadingFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(loadingFrameLayout, loadingFragment)
                .hide(loadingFragment).commit()
        }
    }


    open fun hideKeyboard(activity: Activity) {
        val inputManager = activity.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager

        // When nothing has focus, a new View stands in so the call still receives a view.
        inputManager.hideSoftInputFromWindow(
            (activity.currentFocus ?: View(activity)).windowToken,
            0
        )
    }


}
