/*
 * Each test begins on the auth screen after a fresh launch. signIn taps a provider button and lets
 * the host lambda answer as that provider's app. It then settles, grants permission and asserts
 * that Home is in the main container. Tests of the failure paths use fixed addresses instead and
 * check the toast that AppDriver captured.
 */
package com.torsalix.mobileapp

import android.content.Intent
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn

/** Google and Facebook sign-in: the AppDriver does the part of the device's Google and Facebook apps. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SocialLoginTest {
    private val driver = AppDriver()

    @Before
    fun launch() {
        BackendStandIn.start()
        driver.launch()
        driver.settle(1)
    }

    /** Signs in with [button] and the host's answer, checks that Home shows and returns the profile the app holds. */
    private fun signIn(button: String, host: () -> Unit): Long? {
        driver.tap(button)
        host()
        driver.settle(3)
        driver.permission(true)
        val main = driver.top() as MainActivity
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_activity_fragment_container) is HomeFragment)
        // Null when the app holds no profile, which makes the callers' equality checks fail.
        return ThePilgrimApplication.getInstance()!!.profile?.id
    }

    /** Signs in twice with the same account: the backend made its profile at the first and the second finds it. */
    private fun signInTwice(button: String, host: (String) -> Unit) {
        // nanoTime makes the address new on each run, so the first sign-in cannot find a profile
        // that already exists.
        val email = "conta${System.nanoTime()}@example.com"
        val first = signIn(button) { host(email) }
        // The id the backend stored for this address must be the one the app holds.
        assertEquals(BackendStandIn.profile(email)!!["id"].asLong, first)
        // Starting AuthActivity again begins the second sign-in from the login screen.
        driver.start(Intent(driver.app, AuthActivity::class.java))
        driver.settle(1)
        assertEquals(first, signIn(button) { host(email) })
    }

    @Test
    fun googleSignInOpensHomeWithTheSameProfileEachTime() = signInTwice("loginGoogleButton", driver::google)

    @Test
    fun facebookSignInOpensHomeWithTheSameProfileEachTime() = signInTwice("loginFacebookButton", driver::facebook)

    @Test
    fun googleCancelStaysOnTheLoginScreenAndAFirebaseFailureShowsTheErrorMessage() {
        driver.tap("loginGoogleButton")
        // A cancelled Google flow leaves the login screen in place without a toast.
        driver.google("cancel")
        assertTrue(driver.top() is AuthActivity && driver.find("loginGoogleButton") != null)
        assertTrue(driver.toasts.isEmpty())
        driver.tap("loginGoogleButton")
        driver.google("leitor@example.com")
        driver.settle(2)
        assertEquals(driver.app.getString(R.string.an_error_has_occurred_try_again), driver.toasts.last())
        assertTrue(driver.top() is AuthActivity)
    }

    @Test
    fun facebookAccountOfAnEmailRegisteredWithPasswordShowsTheCollision() {
        driver.tap("loginFacebookButton")
        // Facebook sign-in with that same address gives the collision message instead.
        driver.facebook("leitor@example.com")
        driver.settle(2)
        assertEquals(driver.app.getString(R.string.facebook_colision_error), driver.toasts.last())
        assertTrue(driver.top() is AuthActivity)
    }
}
