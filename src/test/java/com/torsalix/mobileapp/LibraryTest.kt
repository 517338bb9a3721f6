/*
 * Checks the library tab. Online it shows Recentes, Comprados and Minha lista, and a switch limits
 * each tab to downloaded products. Offline it offers only a Downloads tab, whose products open
 * from their stored copies. user prepares the signed-in user's data through ApiService before
 * launch. downloaded reproduces what a download leaves, a Realm record plus a chapter file, so the
 * screens find the product. Pages are read from the library's child fragments by their position
 * tags.
 */
package com.torsalix.mobileapp

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.mylibrary.LibraryViewModel
import com.torsalix.mobileapp.ui.product.ProductFragment
import com.torsalix.mobileapp.ui.mylibrary.MyLibraryFragment
import com.torsalix.mobileapp.ui.mylibrary.MyLibraryViewModel
import com.torsalix.mobileapp.util.MyPreferenceManager
import com.torsalix.mobileapp.util.createFile
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LibraryTest {
    private val driver = AppDriver()

    /** A signed-in user with [myList] in My list and [opened] opened (its recents). */
    private fun user(uid: String, myList: List<Long>, opened: List<Long> = emptyList()) {
        BackendStandIn.start()
        // Chapter files left by an earlier test would otherwise appear as downloads for this user.
        File(driver.app.filesDir, "pilgrim_products").deleteRecursively()
        val token = "standin-token:$uid:$uid@example.com"
        MyPreferenceManager(driver.app).saveMasterKey(token)
        ApiService.retrofitSingleton.setTOKEN(token)
        myList.forEach { id ->
            ApiService.lists().addProductOnList(1, JsonObject().apply { addProperty("product_format", id) }).execute()
        }
        // Fetching each product records it as opened, which fills Recentes.
        opened.forEach { ApiService.productFormat().get(it).execute() }
    }

    /** One product as the app's download leaves it: its Realm copy and its chapter file under pilgrim_products. */
    private fun downloaded(id: Long) {
        val product = ApiService.productFormat().get(id).execute().body()!!
        Realm.getDefaultInstance().executeTransaction { it.insertOrUpdate(product) }
        val chapter = product.chapters!!.first()!!
        // The chapter's bytes are fetched from the local storage URL for its path and written to
        // the file createFile names for this product and chapter.
        createFile(driver.app, product, chapter).writeBytes(URL("http://127.0.0.1:8089/storage/" + chapter.storagePath).readBytes())
    }

    private fun openLibrary() {
        driver.launch()
        driver.settle(1)
        driver.permission(true)
        driver.tap("navLibrary")
        driver.settle(1)
    }

    private fun library() = (driver.top() as AppCompatActivity).supportFragmentManager
        .findFragmentById(R.id.main_activity_fragment_container) as MyLibraryFragment

    private fun tabs() = library().requireView().findViewById<TabLayout>(R.id.viewpagertab)
        .let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /**
     * ViewPager2's FragmentStateAdapter tags each page f plus its item id, which by default is the
     * position.
     */
    private fun page(position: Int): View = library().childFragmentManager.findFragmentByTag("f$position")!!.requireView()

    /** The product titles a tab shows, or "empty" when it shows its empty state. */
    private fun shown(position: Int): List<String> = page(position).let { page ->
        if (page.findViewById<View>(R.id.textNoProduct1).isShown) listOf("empty")
        else driver.all(page).filter { it.id == R.id.simpleProductTitle && it.isShown }.map { (it as TextView).text.toString() }
    }

    @Test
    fun onlineTabsShowRecentsPurchasedAndMyList() {
        user("uid-lib1", myList = listOf(1), opened = listOf(5))
        openLibrary()
        assertEquals(listOf("Recentes", "Comprados", "Minha lista"), tabs())
        assertEquals(listOf("Resumo: A Cidade de Deus"), shown(0))
        driver.tap("Comprados")
        driver.settle(1)
        assertEquals(listOf("empty"), shown(1))
        driver.tap("Minha lista")
        driver.settle(1)
        assertEquals(listOf("O Peregrino"), shown(2))
        // Showing My list also stores its product in Realm as a SimpleProductFormat.
        assertNotNull(Realm.getDefaultInstance().where(SimpleProductFormat::class.java).equalTo("id", 1L).findFirst())
    }

    @Test
    fun downloadedOnlySwitchFiltersEveryTabAndOffShowsAllAgain() {
        user("uid-lib2", myList = listOf(1, 5))
        downloaded(5)
        openLibrary()
        driver.tap("Minha lista")
        driver.settle(1)
        assertEquals(listOf("Resumo: A Cidade de Deus", "O Peregrino"), shown(2))
        // No settle follows the switch: it filters the already loaded list at once.
        driver.tap("downloadSwitch")
        assertEquals(listOf("Resumo: A Cidade de Deus"), shown(2))
        // Opening a product and coming back twice leaves the tab with one list observer.
        val tab = library().childFragmentManager.findFragmentByTag("f2")!!
        repeat(2) { driver.tap("Resumo: A Cidade de Deus"); driver.settle(1); driver.back(); driver.settle(1) }
        // The same fragment instance is still there, so the observer count below belongs to the
        // page that stayed alive.
        assertSame(tab, library().childFragmentManager.findFragmentByTag("f2"))
        // mObservers is private in LiveData, so it is read by reflection; the map's size is the
        // number of registered observers.
        val live = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        assertEquals(1, (live.get(ViewModelProvider(tab)[LibraryViewModel::class.java].list) as SafeIterableMap<*, *>).size())
        assertEquals(listOf("Resumo: A Cidade de Deus"), shown(2))
        driver.tap("downloadSwitch")
        assertEquals(listOf("Resumo: A Cidade de Deus", "O Peregrino"), shown(2))
        driver.tap("Comprados")
        driver.settle(1)
        driver.tap("downloadSwitch")
        // Turning the switch on and off again on an empty tab must bring the empty state back.
        driver.tap("downloadSwitch")
        assertEquals(listOf("empty"), shown(1))
    }

    @Test
    fun offlineLibraryShowsOnlyDownloadsWhichOpenFromTheStoredCopy() {
        user("uid-lib3", myList = listOf(1))
        downloaded(3)
        driver.launch()
        driver.settle(1)
        driver.permission(true)
        // The network goes off after launch, and the close button dismisses the dialog that then
        // appears before the library is opened.
        driver.network(false)
        driver.tap("btn_close_dialog")
        driver.tap("navLibrary")
        driver.settle(1)
        // Offline only the Downloads tab remains, and it lists the downloaded product rather than
        // the My list entry.
        assertEquals(listOf("Downloads"), tabs())
        assertEquals(listOf("Ortodoxia"), shown(0))
        driver.tap("Ortodoxia")
        driver.settle(1)
        val product = (driver.top() as AppCompatActivity).supportFragmentManager
            .findFragmentById(R.id.main_activity_fragment_container) as ProductFragment
        assertEquals("Ortodoxia", product.requireView().findViewById<TextView>(R.id.productTitle).text.toString())
    }

    @Test
    fun emptyListsRaiseTheirEmptyStates() {
        user("uid-lib4", myList = emptyList())
        // The view models are built directly here; LibraryViewModel needs the Application.
        val library = LibraryViewModel(driver.app as Application)
        val myLibrary = MyLibraryViewModel()
        library.fetchMyList()
        myLibrary.fetchMyList()
        myLibrary.fetchPurchased()
        driver.settle(1)
        assertEquals(true, library.emptyState.value)
        assertEquals(0, library.list.value!!.size)
        assertEquals(true, myLibrary.myListEmptyState.value)
        assertEquals(true, myLibrary.purchasedListEmptyState.value)
        val downloads = LibraryViewModel(driver.app as Application)
        downloads.fetchDownloadedProducts()
        driver.settle(0.3)
        // With no downloads stored the list is empty; after one is stored, a second fetch finds
        // just that product.
        assertEquals(true, downloads.emptyState.value)
        downloaded(4)
        downloads.fetchDownloadedProducts()
        driver.settle(0.3)
        assertEquals(false, downloads.emptyState.value)
        assertEquals("Cristianismo Puro e Simples", downloads.list.value!!.single()!!.title)
    }
}
