package com.torsalix.mobileapp

import android.widget.EditText
import android.widget.TextView
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.explorer.suggest.ExplorerSuggestViewModel
import com.torsalix.mobileapp.ui.product.list.ProductListViewModel
import com.torsalix.mobileapp.util.MyPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class ExplorerTest {
    private val driver = AppDriver()

    @Before
    fun signedIn() {
        BackendStandIn.start()
        val token = "standin-token:uid-explorer:explorer@example.com"
        MyPreferenceManager(driver.app).saveMasterKey(token)
        ApiService.retrofitSingleton.setTOKEN(token)
    }

    private fun openExplorer() {
        driver.launch()
        driver.settle(1)
        driver.permission(true)
        driver.tap("navExplorer")
        driver.settle(1)
    }

    private fun texts() = driver.roots().flatMap { driver.all(it) }
        .filter { it is TextView && it !is EditText && it.isShown }.map { (it as TextView).text.toString() }

    private fun search(field: String, text: String) {
        driver.tap(field)
        driver.type(field, text)
        driver.enter(field)
        driver.settle(1)
    }

    @Test
    fun viewModelsFetchSuggestionsCarouselsAndThematicLists() {
        driver.app
        val suggest = ExplorerSuggestViewModel()
        suggest.fetchThematicLists()
        suggest.fetchCategoryLists()
        assertEquals(listOf("Para ler no Advento", "Fé e razão"), driver.await { suggest.thematicLists.value }!!.map { it.title })
        assertEquals(listOf("Apologética", "Clássicos", "Teologia"), driver.await { suggest.categories.value }!!.map { it.name })

        val carousel = ProductListViewModel()
        carousel.fetchCarouselLists(4)
        assertEquals("E-books", driver.await { carousel.listTitle.value })
        assertEquals(listOf(3L, 4L), carousel.originalProductList.value!!.map { it.id })
        assertEquals(listOf(3L, 4L), carousel.productList.value!!.map { it.id })

        val thematic = ProductListViewModel()
        thematic.fetchThematicLists(2)
        assertEquals("Fé e razão", driver.await { thematic.listTitle.value })
        assertEquals(listOf(3L, 4L, 8L), thematic.productList.value!!.map { it.id })
    }

    @Test
    fun enterSearchesAndShowsTheHitsGroupedByFormatWithTheirAuthors() {
        openExplorer()
        search("inputQueryText", "ortodoxia")
        val shown = texts()
        assertTrue(shown.containsAll(listOf("2 resultados encontrados", "E-books", "Ortodoxia", "G. K. Chesterton",
            "Resumos", "Resumo: Ortodoxia", "G. K. Chesterton, Equipe Editorial")))
        search("inputQueryText", "zzzz")
        assertTrue("0 resultados encontrados" in texts())
        assertFalse("E-books" in texts())
    }

    @Test
    fun offlineASearchStaysOnTheScreenAndRecordsNoTerm() {
        openExplorer()
        driver.network(false)
        search("inputQueryText", "Confissões")
        assertFalse(texts().any { it.endsWith("resultados encontrados") })
        driver.network(true)
        driver.tap("inputQueryText")
        assertFalse("Confissões" in texts())
    }

}
