/*
 * Hosts the sign-in screens in one container and runs its own back navigation over them.
 * loadFragment adds each screen to contentLayout and appends it to the shared
 * AuthActivityFragmentManager list. It then shows that screen and hides every other recorded
 * screen whose tag differs. onBackPressed treats the last list entry as the current screen,
 * removes it and shows the entry before it. With one screen left, the first back press only shows
 * a toast and the second opens the device home screen. onDestroy clears the shared list.
 */
package com.torsalix.mobileapp.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.base.BaseActivity
import com.torsalix.mobileapp.databinding.ActivityAuthBinding
import com.torsalix.mobileapp.ui.auth.classiclogin.ClassicLoginFragment
import com.torsalix.mobileapp.ui.auth.forgotpassword.ForgotPasswordFragment
import com.torsalix.mobileapp.ui.auth.login.LoginFragment
import com.torsalix.mobileapp.ui.auth.register.RegisterFragment
import com.torsalix.mobileapp.ui.home.HomeFragment
import com.torsalix.mobileapp.util.AuthActivityFragmentManager

class AuthActivity : BaseActivity() {

    private lateinit var binding: ActivityAuthBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auth)
        binding.lifecycleOwner = this
    }

    override fun onStart() {
        super.onStart()

        setLoadingFrameLayout(binding.loadingFrameLayout.id)

        supportActionBar?.hide()
        // Only when nothing is shown yet, so returning to the activity keeps the current screen.
        if (supportFragmentManager.findFragmentById(R.id.contentLayout) == null) {
            loadFragment(LoginFragment.newInstance())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AuthActivityFragmentManager.getInstance().removeAllFragments()
    }

    fun loadFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.sliding_in_left,
            R.anim.sliding_out_right,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
        // Only the classic login, register and forgot-password screens get their own tag and a
        // back stack entry; any other fragment, such as the first LoginFragment, keeps this
        // initial tag.
        var tag = ""
        if (fragment is ClassicLoginFragment) {
            tag = getString(R.string.fragment_classic)
            transaction.addToBackStack(tag)
        } else if (fragment is RegisterFragment) {
            tag = getString(R.string.fragment_register)
            transaction.addToBackStack(tag)
        } else if (fragment is ForgotPasswordFragment) {
            tag = getString(R.string.fragment_forgot_password)
            transaction.addToBackStack(tag)
        }

        // Uses add rather than replace, so earlier screens stay in the container with their state,
        // and showFragment decides which one is visible.
        transaction.add(R.id.contentLayout, fragment, tag)
        transaction.commit()
        // The order of the list matters: onBackPressed takes its last entry as the screen on top.
        AuthActivityFragmentManager.getInstance().addFragment(fragment)
        showFragment(fragment, false)

    }

    /**
     * Counts a first back press on the last remaining screen; it only moves between 0 and 1.
     */
    private var backButtonPressed = 0

    private fun showFragment(fragment: Fragment, backwardsMovement: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (backwardsMovement) {
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
        }
        transaction.show(fragment)
        transaction.commit()
        for (otherFragment in AuthActivityFragmentManager.getInstance().getFragments()) {
            if (otherFragment != null) {
                try {
                    // Matches by tag, so any screen that has the same tag as the shown one is left
                    // visible too.
                    if (otherFragment.getTag() != fragment.getTag()) {
                        val hideTransaction = supportFragmentManager.beginTransaction()
                        hideTransaction.hide(otherFragment)
                        hideTransaction.commit()
                    }
                } catch (e: Exception) {
                    if (otherFragment is HomeFragment) {
                        val hideTransaction = supportFragmentManager.beginTransaction()
                        hideTransaction.hide(otherFragment)
                        hideTransaction.commit()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Takes a copy so the indexes below still point at the right entries after removeFragment
        // shrinks the shared list.
        val fragments: List<Fragment?> =
            ArrayList(AuthActivityFragmentManager.getInstance().getFragments())
        // Example: with the list holding LoginFragment and RegisterFragment, RegisterFragment is
        // removed and LoginFragment is shown with the backward animation.
        if (fragments.size > 1) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment: Fragment? = fragments[fragments.size - 1]
            if (fragment != null) {
                transaction.remove(fragment)
            }
            transaction.commit()
            AuthActivityFragmentManager.getInstance().removeFragment(fragments.size - 1)
            val backFragment: Fragment = fragments[fragments.size - 2]!!
            showFragment(backFragment, true)
        } else {
            // The first press only warns. The second press opens the home screen and sets the
            // counter back to 0, so the next time two presses are needed again.
            if (backButtonPressed == 0) {
                showNormalToast(this, R.string.press_one_more_time_to_get_out_of_app)
                backButtonPressed++
            } else {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                backButtonPressed--
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Starts the activity without extras from any Context the caller passes.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AuthActivity::class.java))
        }
    }
}
