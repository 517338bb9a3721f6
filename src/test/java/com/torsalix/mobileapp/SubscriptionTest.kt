/*
 * Follows a newly registered reader without a subscription from product 7's be-premium banner to
 * the plan screen and on to a purchase. No store is involved: report builds a BillingResult and a
 * Purchase parsed from JSON and passes them straight to ChoosePlanFragment.onPurchasesUpdated. It
 * therefore works only while that fragment is shown. A purchase is checked on three sides: the
 * app's subscriber flag, the Firestore status document under the profile id, and the subscriptions
 * list that BackendStandIn keeps.
 */
package com.torsalix.mobileapp

import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.bepremium.congrats.SubscriptionCongratsFragment
import com.torsalix.mobileapp.ui.chooseplan.ChoosePlanFragment
import com.torsalix.mobileapp.ui.product.ProductFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.joda.time.DateTime
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SubscriptionTest {
    private val driver = AppDriver()
    /**
     * Unique per test instance, so register always creates a new account.
     */
    private val email = "assinante${System.nanoTime()}@example.com"

    /** A newly registered reader without a subscription, on Home. */
    @Before
    fun registered() {
        BackendStandIn.start()
        driver.launch()
        driver.settle(1)
        driver.register(email)
    }

    /**
     * Null when the container is empty.
     */
    private fun shown(): Fragment? =
        (driver.top() as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.main_activity_fragment_container)

    private fun waitFor(done: () -> Boolean) {
        repeat(60) { if (done()) return; driver.settle(0.5) }
    }

    private fun openCourse() {
        (driver.top() as MainActivity).redirectToProductPage("7", "Test")
        waitFor { (driver.find("chaptersRecyclerView") as? RecyclerView)?.childCount ?: 0 > 0 }
    }

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    private fun subscriber() = ThePilgrimApplication.getInstance()!!.isUserSubscriber

    /**
     * The user's subscription/status document, keyed by the id of the held profile. It throws if
     * no profile is held.
     */
    private fun statusDocument(): DocumentReference = FirebaseFirestore.getInstance().collection("users")
        .document(ThePilgrimApplication.getInstance()!!.profile!!.id.toString())
        .collection("subscription").document("status")

    /**
     * Only purchaseState varies. The product, order and token are fixed, so every purchase carries
     * token-1.
     */
    private fun purchase(state: Int) = Purchase(
        """{"orderId":"GPA.1","packageName":"com.torsalix.mobileapp","productId":"premium_trimestral",""" +
            """"purchaseTime":1700000000000,"purchaseState":$state,"purchaseToken":"token-1","acknowledged":false}""", "sig")

    /**
     * Throws ClassCastException unless ChoosePlanFragment is the shown fragment.
     */
    private fun report(code: Int, state: Int) = (shown() as ChoosePlanFragment).onPurchasesUpdated(
        BillingResult.newBuilder().setResponseCode(code).build(), mutableListOf(purchase(state)))

    @Test
    fun bannerOpensChoosePlanWhoseCardsSelectAndCloseGoesBack() {
        openCourse()
        assertEquals("Ouvir amostra", text("productOperation"))
        assertEquals("Seja premium e tenha acesso a todo o catálogo", text("bePremiumButton"))
        driver.tap("bePremiumButton")
        assertTrue(shown() is ChoosePlanFragment)
        assertEquals("Assinar agora", text("operationButton"))
        assertEquals("Mais popular", text("textAboveMiddleButton"))
        assertEquals("Economize 30%", text("savePercentBelowRightButton"))
        assertEquals("R$ --", text("middleButtomPrice"))
        driver.tap("middleCard")
        // Tapping the middle card colours its top with selectedCard and leaves the left card's top
        // in the disabled colour. Both casts expect ColorDrawable backgrounds.
        val selected = ContextCompat.getColor(driver.app, R.color.selectedCard)
        assertEquals(selected, (driver.find("topOfMiddleCard")!!.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(driver.app, R.color.colorDisabledText), (driver.find("topOfLeftCard")!!.background as ColorDrawable).color)
        // Tapping subscribe without any purchase report does not make a subscriber.
        driver.tap("operationButton")
        assertFalse(subscriber())
        driver.tap("closeChoosePlanButton")
        assertTrue(shown() is ProductFragment)
    }

    @Test
    fun purchaseReportedByBillingMakesASubscriberWithTheFullProduct() {
        openCourse()
        // Sets status.back to true with merge beforehand. The purchase must then add front without
        // dropping back, as the later map check shows.
        statusDocument().set(mapOf("status" to mapOf("back" to true)), SetOptions.merge())
        driver.tap("bePremiumButton")
        // A user-cancelled result is ignored even though its purchase state is PURCHASED.
        report(BillingResponseCode.USER_CANCELED, Purchase.PurchaseState.PURCHASED)
        // An OK result whose purchase has raw state 4 must not make a subscriber either.
        report(BillingResponseCode.OK, 4)
        driver.settle(1)
        assertFalse(subscriber())
        assertTrue(shown() is ChoosePlanFragment)

        // Counting before and after shows that exactly one subscription is stored for the
        // purchase.
        val before = BackendStandIn.subscriptions.size
        report(BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED)
        driver.settle(2)
        assertTrue(subscriber())
        // get() returns a task, and settling lets it complete before result is read.
        val document = statusDocument().get().also { driver.settle(0.5) }.result
        assertEquals("Android", document.get("OS"))
        assertEquals("token-1", document.get("user_code"))
        assertEquals(mapOf("front" to true, "back" to true), document.get("status"))
        assertEquals(before + 1, BackendStandIn.subscriptions.size)
        val stored = BackendStandIn.subscriptions.last()
        assertEquals("premium_trimestral", stored["plan_code"].asString)
        // The Firestore timestamp and the backend's expires_at string must denote the same
        // instant, compared as java.util.Date.
        assertEquals((document.get("expires_at") as Timestamp).toDate(), DateTime(stored["expires_at"].asString).toDate())
        assertTrue(shown() is SubscriptionCongratsFragment)
        // The congrats screen greets with the part of the address before '@'.
        assertEquals(driver.app.getString(R.string.congrats_user_name, email.substringBefore('@')), text("personName"))

        driver.tap("congratsOperationButton")
        driver.settle(1)
        openCourse()
        // After subscribing, product 7 offers the open-course operation and no banner.
        assertEquals(driver.app.getString(R.string.product_open_course), text("productOperation"))
        assertNull(driver.find("bePremiumButton"))
    }
}
