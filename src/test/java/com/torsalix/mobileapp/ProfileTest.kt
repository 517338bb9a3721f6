/*
 * Checks the profile area and onboarding through AppDriver against BackendStandIn.
 * loginAndOpenProfile signs in through the e-mail form and opens the profile tab. Tests then read
 * the settings fields, log out, or page through onboarding. The name test edits the profile held
 * in memory by ThePilgrimApplication and reopens settings to see each change.
 */
package com.torsalix.mobileapp

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.onboarding.OnBoardingActivity
import com.torsalix.mobileapp.util.getFilesDir
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProfileTest {
    private val driver = AppDriver()

    @Before
    fun start() {
        BackendStandIn.start()
    }

    /** Logs in with e-mail and password, as a person does, and opens the profile. */
    private fun loginAndOpenProfile() {
        driver.launch()
        driver.settle(1)
        driver.tap("classicLoginButton")
        driver.type("inputEmailText", "leitor@example.com")
        driver.type("inputPasswordText", "segredo123")
        driver.tap("loginButton")
        // Two seconds of settling let the sign-in and redirect finish before the permission prompt
        // is answered.
        driver.settle(2)
        driver.permission(true)
        driver.tap("navProfile")
    }

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    @Test
    fun settingsShowTheUserAndHowTheyLogIn() {
        loginAndOpenProfile()
        val profile = ThePilgrimApplication.getInstance()!!.profile!!
        // Only the held profile object is changed, not the backend. The name field joins the first
        // name and surname with one space.
        profile.surname = "Silva"
        driver.tap("profileSettingsButton")
        driver.settle(2)
        assertEquals("leitor Silva", text("inputNameText"))
        assertEquals("leitor@example.com", text("inputEmailText"))
        assertEquals("Email/Senha", text("loginMethodInputText"))
        driver.back()
        // With no surname, the field shows the first name alone.
        profile.surname = null
        driver.tap("profileSettingsButton")
        assertEquals("leitor", text("inputNameText"))
    }

    @Test
    fun logoutSignsOutDeletesDownloadsAndOpensOnboarding() {
        loginAndOpenProfile()
        // A file in the app's download directory from getFilesDir. Logout must remove its whole
        // productformat_1 folder.
        val chapter = File(getFilesDir(driver.app), "productformat_1/chapter_1.mp3")
        chapter.parentFile!!.mkdirs()
        chapter.writeText("audio")
        driver.tap("logoutButton")
        driver.tap("confirmDialogButton")
        // Logout ends on onboarding with no Firebase user signed in.
        assertTrue(driver.top() is OnBoardingActivity)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(chapter.parentFile!!.exists())
        // A fresh launch after logout opens the auth screen.
        driver.launch()
        driver.settle(1)
        assertTrue(driver.top() is AuthActivity)
    }

    @Test
    fun onboardingPagesWithDotsLeavesOnSecondBackAndOpensLogin() {
        driver.start(Intent(driver.app, OnBoardingActivity::class.java))
        val activity = driver.top()!!
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Onboarding has four pages, and two forward swipes reach index 2.
        assertEquals(4, pager.adapter!!.count)
        driver.swipe(true)
        driver.swipe(true)
        assertEquals(2, pager.currentItem)
        // Dots are compared by drawable constant state: the dot of the current page shares the
        // white circle's state, and the dot of the page before does not.
        fun dot(id: Int) = activity.findViewById<ImageView>(id).drawable.constantState
        val white = activity.getDrawable(R.drawable.ic_white_circle)!!.constantState
        assertSame(white, dot(R.id.slide3))
        assertFalse(white === dot(R.id.slide2))
        // The application shadow records each activity that is started.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        // The first back starts nothing. The second back starts a home-category intent, which
        // leaves the app.
        activity.onBackPressed()
        assertNull(started.nextStartedActivity)
        activity.onBackPressed()
        assertTrue(started.nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        driver.tap("logginButtonOnSlider")
        assertTrue(driver.top() is AuthActivity)
    }
}
