/*
 * Checks the first launch with nothing stored: the manifest's launcher intent must resolve to
 * MainActivity, which starts AuthActivity, and that activity must show LoginFragment with its four
 * sign-in buttons visible.
 */
package com.torsalix.mobileapp

import android.os.Looper
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.auth.login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BootTest {
    @Test
    fun firstLaunchOpensTheLoginScreen() {
        val app = installApp()
        assertSame(app, ThePilgrimApplication.getInstance())

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        // Setting up MainActivity with no session starts AuthActivity; the recorded intent is
        // replayed below to build it.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component!!.className)

        val auth = Robolectric.buildActivity(AuthActivity::class.java, next).setup().get()
        // Idling the main looper lets the fragment transaction commit before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = auth.supportFragmentManager.findFragmentById(R.id.contentLayout)
        assertTrue(shown is LoginFragment)
        for (id in listOf(R.id.loginGoogleButton, R.id.loginFacebookButton, R.id.classicLoginButton, R.id.classicRegisterButton)) {
            assertTrue(auth.findViewById<android.view.View>(id).isShown)
        }
    }
}
