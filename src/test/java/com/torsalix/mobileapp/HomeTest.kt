/*
 * Checks the Home screen and HomeViewModel for a user who starts with nothing. It covers carousels
 * arriving in pages, the empty flags for the recent, purchased and My list rows, and those rows
 * filling once the user opens a product or adds one to My list. The tests change the user's data
 * by calling ApiService directly with the test's token, then fetch again or pull to refresh and
 * compare. until polls a condition, idling the main looper and sleeping briefly between tries.
 */
package com.torsalix.mobileapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.home.HomeViewModel
import com.torsalix.mobileapp.ui.product.ProductFragment
import com.torsalix.mobileapp.util.MyPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeTest {
    private val driver = AppDriver()
    /**
     * nanoTime puts a new uid in each run's token, so the user's lists start empty.
     */
    private val token = "standin-token:uid-home-${System.nanoTime()}:home@example.com"

    @Before
    fun newUser() {
        BackendStandIn.start()
        // Reading driver.app creates the application before the token is set on the API client.
        driver.app
        ApiService.retrofitSingleton.setTOKEN(token)
    }

    private fun addToMyList(id: Long) {
        // Takes the first of the user's lists as My list and adds the product format to it by id.
        val list = ApiService.productFormat().getMyList().execute().body()!!.results!![0]
        ApiService.lists().addProductOnList(list.id, JsonObject().apply { addProperty("product_format", id) }).execute()
    }

    private fun until(done: () -> Boolean) {
        // Gives up quietly after 50 tries, five seconds of looper time; the assertions that follow
        // then report what did not arrive.
        repeat(50) { if (done()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    }

    @Test
    fun viewModelPagesCarouselsAndFlagsEmptyRows() {
        val vm = HomeViewModel()
        vm.fetchCarousels(); vm.fetchHomeRecent(); vm.fetchPurchased(); vm.fetchMyList()
        until { vm.carouselsMap.value != null && vm.myList.value != null && vm.purchasedList.value != null && vm.recentEmptyState.value!! }
        assertEquals("Destaques", vm.highlight.value!!.title)
        // Carousels arrive in pages grouped into sub-lists: six on the first page and one on the
        // second.
        assertEquals(listOf(6, 1), vm.carouselsMap.value!!.map { it.size })
        assertEquals("Clássicos", vm.carouselsMap.value!![1][0].title)
        assertEquals(0, vm.currentCarouselsMapIndex.value)
        vm.addOneMoreIndexOnCarouselIndex()
        assertEquals(1, vm.currentCarouselsMapIndex.value)
        assertTrue(vm.recentEmptyState.value!! && vm.purchasedEmptyState.value!! && vm.myListEmptyState.value!!)
        assertNull(vm.recentList.value)

        // Fetching a product by id records it as opened, which is what fills the recent row on the
        // next fetch.
        ApiService.productFormat().get(2).execute()
        addToMyList(4)
        vm.fetchHomeRecent(); vm.fetchMyList()
        until { vm.recentList.value != null && !vm.myListEmptyState.value!! }
        assertEquals(listOf(2L), vm.recentList.value!!.map { it.id })
        assertFalse(vm.recentEmptyState.value!!)
        assertEquals(listOf(4L), vm.myList.value!!.products_format!!.map { it.id })

        // resetLists clears the carousels, the highlight and the page index, so the next fetch
        // starts again from the first page.
        vm.resetLists()
        assertNull(vm.carouselsMap.value)
        assertNull(vm.highlight.value)
        assertEquals(0, vm.currentCarouselsMapIndex.value)
    }

    private fun signIn() {
        MyPreferenceManager(driver.app).saveMasterKey(token)
        driver.launch()
        driver.settle(1)
        driver.permission(true)
        driver.settle(2)
    }

    private fun view(id: Int) = driver.top()!!.findViewById<View>(id)
    private fun rows(id: Int) = (view(id) as RecyclerView).adapter!!.itemCount
    private fun carouselTitles() = driver.all(view(R.id.othersCarouselRecyclerView))
        .filter { it.id == R.id.carouselTitleText }.map { (it as TextView).text.toString() }

    @Test
    fun homeShowsRowsAppendsOnePageAndRefreshesWithoutDuplicates() {
        signIn()
        assertEquals("O Peregrino", (view(R.id.highlightProductTitle) as TextView).text.toString())
        assertFalse(view(R.id.recentRecyclerView).isShown)
        assertFalse(view(R.id.purchasedRecyclerView).isShown)
        assertFalse(view(R.id.myListRecyclerView).isShown)
        assertEquals(6, rows(R.id.othersCarouselRecyclerView))
        val firstPage = carouselTitles()

        // Scrolling to the end loads the second page, adding its one carousel; the second scroll
        // finds no further page, so the count stays at 7.
        driver.scroll("nestedScrollView")
        driver.settle(1.5)
        assertEquals(7, rows(R.id.othersCarouselRecyclerView))
        driver.scroll("nestedScrollView")
        driver.settle(1.5)
        assertEquals(7, rows(R.id.othersCarouselRecyclerView))

        addToMyList(3)
        // Pulling to refresh drops the appended page and reloads page one, which must match the
        // first titles with no repeats, and it picks up the new My list entry.
        driver.pull("swipeContainer")
        driver.settle(2)
        assertEquals(6, rows(R.id.othersCarouselRecyclerView))
        assertEquals(firstPage, carouselTitles())
        assertTrue(view(R.id.myListRecyclerView).isShown)
        assertEquals(1, rows(R.id.myListRecyclerView))

        // Opening a product and coming back must not stop paging: the next scroll still appends,
        // and the bottom spinner ends INVISIBLE.
        driver.tap(driver.all(view(R.id.othersCarouselRecyclerView)).first { it.id == R.id.carouselProductCoverCard })
        driver.back()
        driver.settle(1)
        driver.scroll("nestedScrollView")
        driver.settle(1.5)
        assertEquals(7, rows(R.id.othersCarouselRecyclerView))
        assertEquals(View.INVISIBLE, view(R.id.moreProductsLoading).visibility)
    }

    @Test
    fun tapsOpenTheProductAndTheBlog() {
        signIn()
        // A highlight without products: its button stays on Home.
        val home = (driver.top() as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.main_activity_fragment_container)!!
        // products_format is emptied in place on the live highlight, so the button has no product
        // to open.
        ViewModelProvider(home)[HomeViewModel::class.java].highlight.value!!.products_format.clear()
        driver.tap("highlightOperationButton")
        driver.settle(0.3)
        assertTrue(home.isResumed)
        driver.tap(driver.all(view(R.id.othersCarouselRecyclerView)).first { it.id == R.id.carouselProductCoverCard })
        driver.settle(1)
        val shown = (driver.top() as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.main_activity_fragment_container)
        assertTrue(shown is ProductFragment)
        // The first cover in the carousels is product 5, passed to the product screen as a string
        // argument.
        assertEquals("5", shown!!.requireArguments().getString("productId"))
        driver.back()

        view(R.id.blogLink).performClick()
        // The blog link starts a VIEW intent carrying the blog URL, which the browser registered
        // at install resolves.
        val browser = shadowOf(driver.app as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(driver.app.getString(R.string.blog_url), browser.dataString)
        driver.network(false)
        // Without a network the same tap shows the no-connection toast instead of starting the
        // intent.
        view(R.id.blogLink).performClick()
        driver.settle(0.3)
        assertEquals(driver.app.getString(R.string.error_no_network_connection), driver.toasts.last())
    }
}
