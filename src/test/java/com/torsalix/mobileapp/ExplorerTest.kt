/*
 * Exercises the explorer tab. It covers the view models for suggestions, carousels and thematic
 * lists, search results grouped by format, recent search terms, and list screens that filter by
 * format and narrow by title. It also covers behaviour without a network or without the server.
 * Each test starts signed in with a saved token and with every format filter reset to All. An
 * uncaught-exception handler collects crashes, and the After step requires that list to be empty.
 * Screen checks read the text of every visible non-editable TextView across all window roots, so
 * dialogs and sheets count as well.
 */
package com.torsalix.mobileapp

import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.torsalix.mobileapp.base.BaseActivity
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.explorer.searchresult.SearchResultViewModel
import com.torsalix.mobileapp.ui.explorer.suggest.ExplorerSuggestViewModel
import com.torsalix.mobileapp.ui.product.filter.FilterBottomSheetDialogFragment
import com.torsalix.mobileapp.ui.product.list.ProductListViewModel
import com.torsalix.mobileapp.util.MyPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class ExplorerTest {
    private val driver = AppDriver()
    /** Exceptions that reached no handler: each one ends the app on a device. */
    private val crashes = ArrayList<Throwable>()

    @Before
    fun signedIn() {
        BackendStandIn.start()
        val token = "standin-token:uid-explorer:explorer@example.com"
        MyPreferenceManager(driver.app).saveMasterKey(token)
        ApiService.retrofitSingleton.setTOKEN(token)
        // Collected here and checked in noCrash, so an exception thrown on any thread still fails
        // the test that caused it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // productTypes is reached through the class and outlives each test; this leaves only the
        // All entry true, so formats chosen in one test do not carry into the next.
        FilterBottomSheetDialogFragment.productTypes.value!!.replaceAll { type, _ -> type == R.string.all }
    }

    @After
    fun noCrash() {
        // The handler is removed before the assertion, so a failing check does not leave it
        // installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    private fun openExplorer() {
        driver.launch()
        driver.settle(1)
        driver.permission(true)
        driver.tap("navExplorer")
        driver.settle(1)
    }

    /**
     * The !! makes a test fail at once if the container is empty.
     */
    private fun shown() = (driver.top() as MainActivity).supportFragmentManager.findFragmentById(R.id.main_activity_fragment_container)!!

    /**
     * EditTexts are left out so typed queries are not counted as shown text, and isShown drops
     * views inside hidden parents.
     */
    private fun texts() = driver.roots().flatMap { driver.all(it) }
        .filter { it is TextView && it !is EditText && it.isShown }.map { (it as TextView).text.toString() }

    private fun search(field: String, text: String) {
        driver.tap(field)
        // Tapping first focuses the field; enter then submits the typed text, and the settle lets
        // the answer arrive.
        driver.type(field, text)
        driver.enter(field)
        driver.settle(1)
    }

    @Test
    fun viewModelsFetchSuggestionsCarouselsAndThematicLists() {
        // Reading driver.app creates the lazily loaded application, which the view models built
        // below need even without any screen.
        driver.app
        val suggest = ExplorerSuggestViewModel()
        suggest.fetchThematicLists()
        suggest.fetchCategoryLists()
        // await hands back the value once the lambda yields one, so each fetch is checked only
        // after it has answered.
        assertEquals(listOf("Para ler no Advento", "Fé e razão"), driver.await { suggest.thematicLists.value }!!.map { it.title })
        assertEquals(listOf("Apologética", "Clássicos", "Teologia"), driver.await { suggest.categories.value }!!.map { it.name })

        val carousel = ProductListViewModel()
        carousel.fetchCarouselLists(4)
        assertEquals("E-books", driver.await { carousel.listTitle.value })
        // The original and the shown list both hold ids 3 and 4, since no filter or query is
        // active yet.
        assertEquals(listOf(3L, 4L), carousel.originalProductList.value!!.map { it.id })
        assertEquals(listOf(3L, 4L), carousel.productList.value!!.map { it.id })

        val thematic = ProductListViewModel()
        thematic.fetchThematicLists(2)
        assertEquals("Fé e razão", driver.await { thematic.listTitle.value })
        assertEquals(listOf(3L, 4L, 8L), thematic.productList.value!!.map { it.id })

        assertEquals(1, SearchResultViewModel().apply { addOneMoreIndexOnCarouselIndex() }.currentCarouselsMapIndex.value)
    }

    @Test
    fun enterSearchesAndShowsTheHitsGroupedByFormatWithTheirAuthors() {
        openExplorer()
        search("inputQueryText", "ortodoxia")
        val shown = texts()
        assertTrue(shown.containsAll(listOf("2 resultados encontrados", "E-books", "Ortodoxia", "G. K. Chesterton",
            "Resumos", "Resumo: Ortodoxia", "G. K. Chesterton, Equipe Editorial")))
        // A query with no hits shows the zero count and drops the format headers left from the
        // previous search.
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
        // With the network back, focusing the field shows the recent terms, which must not include
        // the query that failed offline.
        driver.network(true)
        driver.tap("inputQueryText")
        assertFalse("Confissões" in texts())
    }

    @Test
    fun recentTermsSearchAgainAndAreRemovedOneByOneOrAllAtOnce() {
        openExplorer()
        search("inputQueryText", "ortodoxia")
        search("inputQueryText", "zzzz")
        // Cancelling and refocusing the field brings up the recent-terms panel; the helper fails
        // unless its heading is shown.
        fun recent(): List<String> {
            driver.tap("cancelSearchButton")
            driver.tap("inputQueryText")
            return texts().also { assertTrue("Buscas recentes" in it) }
        }
        assertTrue(recent().containsAll(listOf("ortodoxia", "zzzz")))
        driver.tap("ortodoxia")
        driver.settle(1)
        assertTrue("2 resultados encontrados" in texts())
        recent()
        // The first ✕ found removes ortodoxia, leaving zzzz as the only one of the two, as the
        // next check expects.
        driver.tap("✕")
        assertEquals(listOf("zzzz"), recent().filter { it == "ortodoxia" || it == "zzzz" })
        driver.tap("Limpar tudo")
        assertFalse("zzzz" in recent())
    }

    @Test
    fun aListScreenFiltersByFormatAndNarrowsByTitle() {
        openExplorer()
        // Each chip tap toggles a format in the sheet, confirm applies the selection, and settle
        // lets the list redraw.
        fun filter(vararg chips: String) {
            driver.tap("filterButton")
            chips.forEach { driver.tap(it) }
            driver.tap("confirmButton")
            driver.settle(0.5)
        }
        fun narrow(text: String) {
            driver.tap("inputQueryText")
            val field = driver.find("inputQueryText") as EditText
            // The extra x is removed by a real Backspace, so the field ends with the wanted text
            // after both a text change and a key event.
            field.setText(text + "x")
            field.setSelection(field.length())
            // Typed keys reach the field; Backspace takes the x off again.
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            driver.enter("inputQueryText")
        }
        // Fé e razão holds three products in two formats; filtering to E-books keeps the two
        // e-books and drops the summary.
        driver.tap("Fé e razão")
        driver.settle(1)
        assertTrue(texts().containsAll(listOf("Produtos desta lista: 3", "Ortodoxia", "Cristianismo Puro e Simples", "Resumo: Ortodoxia")))
        filter("E-books")
        assertTrue(texts().containsAll(listOf("Ortodoxia", "Cristianismo Puro e Simples")))
        assertFalse("Resumo: Ortodoxia" in texts())
        narrow("orto")
        assertTrue("Ortodoxia" in texts())
        assertFalse("Cristianismo Puro e Simples" in texts())

        driver.back()
        driver.tap("Apologética")
        driver.settle(1)
        // The category screen groups its four products under format headers.
        assertTrue(texts().containsAll(listOf("Produtos desta categoria: 4", "Audiobooks", "O Peregrino", "E-books", "Ortodoxia")))
        narrow("orto")
        assertTrue(texts().containsAll(listOf("E-books", "Ortodoxia", "Resumos", "Resumo: Ortodoxia")))
        assertFalse(texts().any { it == "O Peregrino" || it == "Cristianismo Puro e Simples" })
        // As the expected result shows, E-books is still selected from the list screen, so this
        // tap clears it and only Resumos stays on; with orto still narrowing the titles, one
        // summary remains.
        filter("E-books", "Resumos")
        assertEquals(listOf("Resumos", "Resumo: Ortodoxia"), texts().filter { it in listOf("Audiobooks", "E-books", "Resumos", "Ortodoxia", "Resumo: Ortodoxia") })
    }

    @Test
    fun offlineAListScreenCancelsAndFiltersBeforeItsListHasLoaded() {
        openExplorer()
        driver.network(false)
        // With the network off neither list ever loads; cancelling the search and confirming the
        // filter must still end on the empty message without a crash.
        for (list in listOf("Apologética", "Fé e razão")) {
            driver.tap(list)
            driver.tap("inputQueryText")
            driver.tap("cancelSearchButton")
            driver.tap("filterButton")
            driver.tap("confirmButton")
            assertTrue("Nenhum produto encontrado" in texts())
            driver.back()
        }
    }

    @Test
    fun searchesThatCannotReachTheServerEndWithTheSpinnerHidden() {
        openExplorer()
        System.setProperty("standin.offline", "true") // the network is up, the server out of reach
        driver.tap("Apologética")
        driver.settle(1)
        // The loading overlay must be hidden once the failed request ends.
        assertFalse((driver.top() as BaseActivity).loadingFragment.isVisible)
        driver.back()
        // This search has no assertion of its own: the After step fails the test if it throws an
        // uncaught exception.
        search("inputQueryText", "ortodoxia")
    }

    @Test
    fun leavingListsLeavesNoObserverOrSearchRunning() {
        openExplorer()
        driver.tap("Fé e razão")
        // The view model is taken from the shown fragment so that its LiveData can be checked
        // after the fragment is gone.
        val list = ViewModelProvider(shown())[ProductListViewModel::class.java]
        driver.back()
        // Leaving the screen must remove the observers registered on both LiveData.
        assertFalse(list.originalProductList.hasObservers() || list.listTitle.hasObservers())
        driver.tap(driver.find("Apologética")!!)
        // Idling the main looper runs the tap's pending work without waiting for the answer, so
        // back is pressed while the search is still out.
        shadowOf(Looper.getMainLooper()).idle()
        driver.back() // before the search has answered
        driver.settle(1)
        // The explorer's Categorias section must be back on screen after the late answer arrives.
        assertTrue("Categorias" in texts())
    }

    @Test
    fun panelsLeaveNoObserversBehindAndSheetsComeThroughARotation() {
        openExplorer()
        // The suggestions panel is the child fragment in additionalContent, and its view model is
        // read from it.
        val suggestions = ViewModelProvider(shown().childFragmentManager.findFragmentById(R.id.additionalContent)!!)[ExplorerSuggestViewModel::class.java]
        driver.tap("inputQueryText")
        assertFalse(suggestions.thematicLists.hasObservers() || suggestions.categories.hasObservers())
        // recreate rebuilds the activity as a configuration change does; the second rebuild
        // happens while the filter sheet is open.
        driver.recreate()
        driver.tap("navExplorer")
        driver.tap("Fé e razão")
        driver.tap("filterButton")
        driver.recreate()
        // After both rebuilds the main screen must still be shown, with its Início label.
        assertTrue("Início" in texts())
    }
}
