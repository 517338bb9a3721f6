/*
 * Checks the main screen's shell for a user whose token is stored before launch. It covers bottom
 * navigation with back, pull-to-refresh of Home's recents, the no-connectivity dialog and its
 * restart, and the dialog shown when permission is denied. shown() reads whichever fragment is in
 * the main container, and dialog() reads the latest dialog Robolectric recorded. Both therefore
 * reflect the state just after the previous driver call. Each test answers the permission prompt
 * itself, because one of them denies it.
 */
package com.torsalix.mobileapp

import android.app.AlertDialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.explorer.ExplorerFragment
import com.torsalix.mobileapp.ui.home.HomeFragment
import com.torsalix.mobileapp.ui.mylibrary.MyLibraryFragment
import com.torsalix.mobileapp.ui.profile.ProfileFragment
import com.torsalix.mobileapp.ui.profile.faq.FaqFragment
import com.torsalix.mobileapp.util.MyPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ShellTest {
    private val driver = AppDriver()

    /** A user whose session is stored, as after a login. */
    @Before
    fun signedIn() {
        BackendStandIn.start()
        val token = "standin-token:uid-shell:shell@example.com"
        // The token is saved before launch and set on the Retrofit singleton, so the app and
        // direct API calls use the same one.
        MyPreferenceManager(driver.app).saveMasterKey(token)
        ApiService.retrofitSingleton.setTOKEN(token)
        driver.launch()
        driver.settle(1)
    }

    private fun shown() = (driver.top() as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.main_activity_fragment_container)

    /**
     * Throws when no dialog was recorded or when the latest one is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun bottomBarReachesTheFourScreensAndBackLeavesASubScreen() {
        driver.permission(true)
        assertTrue(shown() is HomeFragment)
        driver.tap("navExplorer")
        assertTrue(shown() is ExplorerFragment)
        driver.tap("navLibrary")
        assertTrue(shown() is MyLibraryFragment)
        driver.tap("navProfile")
        assertTrue(shown() is ProfileFragment)
        driver.tap("faqButton")
        assertTrue(shown() is FaqFragment)
        // Back from a sub-screen returns to the profile tab.
        driver.back()
        assertTrue(shown() is ProfileFragment)
        driver.tap("navHome")
        assertTrue(shown() is HomeFragment)
    }

    @Test
    fun pullReloadsHomesRecents() {
        driver.permission(true)
        driver.settle(1)
        val recents = driver.top()!!.findViewById<View>(R.id.recentRecyclerView)
        // For this user, recents are hidden at first.
        assertFalse(recents.isShown)
        // A direct API request for product format 2 comes before the pull, and after it the
        // recents show.
        ApiService.productFormat().get(2).execute()
        driver.pull()
        driver.settle(2)
        assertTrue(recents.isShown)
        // The refresh indicator is off again once the reload completes.
        assertFalse(driver.top()!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
    }

    @Test
    fun noConnectivityDialogClosesShowsAgainAndRestarts() {
        driver.permission(true)
        driver.network(false)
        // Losing the network shows the dialog.
        val first = dialog()
        assertTrue(first.isShowing)
        driver.tap("btn_close_dialog")
        assertFalse(first.isShowing)
        driver.network(true)
        driver.network(false)
        // A second loss shows a new dialog, not the closed one again.
        assertNotSame(first, dialog())
        assertTrue(dialog().isShowing)
        val before = driver.top()
        // Restarting reloads the profile, so the connection is back first.
        driver.network(true)
        driver.tap("btn_restart")
        driver.settle(2)
        // Restart gives a new activity instance, which is back on Home with the profile reloaded.
        assertNotSame(before, driver.top())
        assertTrue(shown() is HomeFragment)
        val profile = ThePilgrimApplication.getInstance()!!.profile!!
        assertEquals("shell@example.com", profile.email)
        val user = FirebaseFirestore.getInstance().collection("users").document(profile.id.toString()).get()
        // Task.getResult throws on an unfinished task, so the main looper is settled first.
        driver.settle(0.3)
        // assertEquals with false is used because getBoolean returns a nullable Boolean, so a
        // missing field fails too.
        assertEquals(false, user.result.getBoolean("tester"))
    }

    @Test
    fun deniedStoragePermissionShowsTheSettingsDialog() {
        driver.permission(false)
        assertTrue(dialog().isShowing)
        assertEquals("Configuraçőes", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        // Home does not open while the permission is denied.
        assertFalse(shown() is HomeFragment)
    }
}
