/*
 * Calls the app's Retrofit services and view models straight against BackendStandIn, with a token
 * set before each test, to check what the backend answers: the profile for the token, products by
 * id, encrypted chapter files with their keys, and a list's add and remove round trip.
 */
package com.torsalix.mobileapp

import com.google.gson.JsonObject
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.product.ProductViewModel
import com.torsalix.mobileapp.util.decipherAndWriteAudioOnLocalStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BackendTest {
    private val driver = AppDriver()
    private val app get() = driver.app

    @Before
    fun start() {
        BackendStandIn.start()
        // Reading app forces the lazily loaded application to be created before the token is set.
        app
        ApiService.retrofitSingleton.setTOKEN("standin-token:uid-backend:backend@example.com")
    }

    @Test
    fun profileIsTheTokensUser() {
        val profile = ApiService.profile().get().execute().body()!!
        assertEquals("backend@example.com", profile.email)
        // A second call returns the same id, so the profile is not recreated per request.
        assertEquals(profile.id, ApiService.profile().get().execute().body()!!.id)
        // With an empty token the same request is refused with 401.
        ApiService.retrofitSingleton.TOKEN = ""
        assertEquals(401, ApiService.profile().get().execute().code())
    }

    @Test
    fun productPageGetsEachProductAndIgnoresAnUnknownOne() {
        val viewModel = ProductViewModel(app)
        viewModel.fetchProductFormat(1)
        assertEquals("O Peregrino", driver.await { viewModel.productFormat.value }!!.product!!.title)
        val other = ProductViewModel(app)
        other.fetchProductFormat(3)
        assertEquals("Ortodoxia", driver.await { other.productFormat.value }!!.product!!.title)
        val unknown = ProductViewModel(app)
        unknown.fetchProductFormat(999)
        // An unknown id leaves productFormat without a value instead of failing.
        assertNull(driver.await { unknown.productFormat.value })
    }

    @Test
    fun chapterFilesComeEncryptedWithTheirChapterKey() {
        val chapter = ApiService.productFormat().get(1).execute().body()!!.chapters!![0]!!
        val key = ApiService.key().getKey(chapter.id).execute().body()!!.key
        val url = app.getString(R.string.api_base_url) + "storage/" + chapter.storagePath
        val encrypted = File(app.filesDir, "chapter.wav").apply { writeBytes(URL(url).readBytes()) }
        val plain = BackendStandIn::class.java.getResourceAsStream("files/" + chapter.storagePath)!!.readBytes()
        // The served file must differ from the bundled original, and decrypting it with the
        // chapter key must restore it byte for byte.
        assertFalse(encrypted.readBytes().contentEquals(plain))
        val decrypted = decipherAndWriteAudioOnLocalStorage(app, encrypted, key)
        assertTrue(File(decrypted.path!!).readBytes().contentEquals(plain))
    }

    @Test
    fun myListKeepsWhatIsAddedAndRemoved() {
        val listId = ApiService.productFormat().getMyList().execute().body()!!.results[0].id
        val add = JsonObject().apply { addProperty("product_format", 7) }
        assertTrue(ApiService.lists().addProductOnList(listId, add).execute().isSuccessful)
        val ids = { ApiService.productFormat().getMyList().execute().body()!!.results[0].products_format!!.map { it.id } }
        // The list starts empty for this user, so after one add it holds exactly product 7.
        assertEquals(listOf(7L), ids())
        val product = ProductViewModel(app).apply { fetchMyList() }
        // The view model reads the same list through its own request.
        assertEquals(7L, driver.await { product.myList.value }!!.products_format!![0]!!.id)
        assertTrue(ApiService.lists().deleteProductOnList(listId, 7).execute().isSuccessful)
        assertFalse(7L in ids())
    }
}
