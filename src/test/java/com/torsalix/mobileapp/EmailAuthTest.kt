/*
 * Drives the sign-in screens through AppDriver against BackendStandIn. It checks that email
 * registration and login land on Home, and that a relaunch after login stays there. It also checks
 * that each failed login, registration or password-reset attempt leaves its own message as the
 * latest toast. The Before step launches the app before every test, so each test starts on the
 * first screen the app opens. The helpers read the top activity and the fragment in a container to
 * tell which screen is shown.
 */
package com.torsalix.mobileapp

import androidx.appcompat.app.AppCompatActivity
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.auth.classiclogin.ClassicLoginFragment
import com.torsalix.mobileapp.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EmailAuthTest {
    private val driver = AppDriver()

    @Before
    fun launch() {
        BackendStandIn.start()
        driver.launch()
        driver.settle(1)
    }

    /**
     * Null when the container holds no fragment; the cast assumes the top activity is an
     * AppCompatActivity.
     */
    private fun shown(container: Int) = (driver.top() as AppCompatActivity).supportFragmentManager.findFragmentById(container)

    private fun assertHome() {
        assertTrue(driver.top() is MainActivity)
        assertTrue(shown(R.id.main_activity_fragment_container) is HomeFragment)
    }

    /**
     * Only the newest toast is compared, so a test can check several failures in a row without
     * clearing the earlier ones.
     */
    private fun lastToast(text: Int) = assertEquals(driver.app.getString(text), driver.toasts.last())

    private fun login(email: String, password: String) {
        driver.type("inputEmailText", email)
        driver.type("inputPasswordText", password)
        driver.tap("loginButton")
        // The settle after the tap gives the login call time to answer before the caller looks at
        // the toast or the screen.
        driver.settle(2)
    }

    @Test
    fun registerOpensHomeAndCreatesTheProfile() {
        // nanoTime makes the address new on each run, so registration is not refused as already in
        // use.
        val email = "nova${System.nanoTime()}@example.com"
        driver.register(email)
        assertHome()
        assertNotNull(BackendStandIn.profile(email))
    }

    @Test
    fun loginOpensHomeAndARelaunchStaysThere() {
        driver.tap("classicLoginButton")
        login("leitor@example.com", "segredo123")
        // The permission prompt is answered between login and the Home check, so Home is checked
        // only after that answer.
        driver.permission(true)
        assertHome()
        // Launching again without signing out checks that the saved session opens Home directly.
        driver.launch()
        driver.settle(2)
        assertHome()
    }

    @Test
    fun loginErrorsShowTheirMessages() {
        driver.tap("classicLoginButton")
        // Each call overwrites both fields, so the failures are tried in turn: empty email, then
        // bad format, then wrong password, then unknown user.
        login("", "segredo123")
        lastToast(R.string.email_must_not_be_empty)
        login("sem-arroba", "segredo123")
        lastToast(R.string.error_the_email_address_is_badly_formatted)
        login("leitor@example.com", "errada99")
        lastToast(R.string.error_the_password_is_invalid_or_the_user_does_not_have_a_password)
        login("ninguem@example.com", "segredo123")
        lastToast(R.string.error_there_is_no_user_record_corresponding_to_this_identifier_the_user_may_have_been_deleted)
        assertTrue(driver.top() is AuthActivity)
    }

    @Test
    fun registerErrorsShowTheirMessages() {
        driver.tap("classicRegisterButton")
        driver.type("inputEmailText", "leitor@example.com")
        driver.type("inputPasswordText", "segredo1")
        driver.type("inputConfirmPasswordText", "outra123")
        // No settle follows this tap: the mismatch toast is expected at once, before any call to
        // the backend is made.
        driver.tap("signUpButton")
        lastToast(R.string.error_passwords_do_not_match)
        driver.type("inputConfirmPasswordText", "segredo1")
        driver.tap("signUpButton")
        driver.settle(2)
        lastToast(R.string.the_email_address_is_already_in_use_by_another_account)
        assertTrue(driver.top() is AuthActivity)
    }

    @Test
    fun forgotPasswordSendsTheLinkOnlyForAKnownEmail() {
        driver.tap("classicLoginButton")
        // The first tap opens the reset screen; the later taps on the same id send the request
        // from it.
        driver.tap("forgotPasswordButton")
        driver.type("inputEmailText", "ninguem@example.com")
        driver.tap("forgotPasswordButton")
        driver.settle(2)
        lastToast(R.string.error_there_is_no_user_record_corresponding_to_this_identifier_the_user_may_have_been_deleted)
        driver.type("inputEmailText", "leitor@example.com")
        driver.tap("forgotPasswordButton")
        driver.settle(2)
        lastToast(R.string.error_recover_password_message)
        // After a successful request the reset screen gives way to the login form in
        // contentLayout.
        assertTrue(shown(R.id.contentLayout) is ClassicLoginFragment)
    }
}
