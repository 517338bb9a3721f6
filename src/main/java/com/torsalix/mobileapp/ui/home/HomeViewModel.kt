/*
 * Backs the home screen. Each fetch method enqueues one Retrofit call and posts into its own
 * private MutableLiveData, exposed read-only. Recents, purchased and my list each also get an
 * empty-state flag. fetchCarousels splits its response into one highlight and pages of the
 * remaining carousels, and currentCarouselsMapIndex counts the pages in use. resetLists and
 * resetRecentList use setValue and so must run on the main thread. Responses still in flight when
 * they run can post again afterwards.
 */
package com.torsalix.mobileapp.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsalix.mobileapp.data.local.models.Carousel
import com.torsalix.mobileapp.data.local.models.List
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.data.local.response.CarouselsResponse
import com.torsalix.mobileapp.data.local.response.ListResponse
import com.torsalix.mobileapp.data.local.response.SimpleProductFormatListResponse
import com.torsalix.mobileapp.data.remote.ApiService
import io.realm.RealmList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home lists: recents, purchased, my list, the highlight (the carousel of type "highlight") and
 * the other carousels in pages of six, each with its empty-state flag.
 */
class HomeViewModel : ViewModel() {

    private val _recentList = MutableLiveData<RealmList<SimpleProductFormat>>()
    val recentList: LiveData<RealmList<SimpleProductFormat>> = _recentList

    /**
     * Each flag starts false, so no empty message shows before a response has arrived.
     */
    private val _recentEmptyState = MutableLiveData(false)
    val recentEmptyState: LiveData<Boolean> = _recentEmptyState

    private val _purchasedList = MutableLiveData<List>()
    val purchasedList: LiveData<List> = _purchasedList

    private val _purchasedEmptyState = MutableLiveData(false)
    val purchasedEmptyState: LiveData<Boolean> = _purchasedEmptyState

    private val _myList = MutableLiveData<List>()
    val myList: LiveData<List> = _myList

    private val _myListEmptyState = MutableLiveData(false)
    val myListEmptyState: LiveData<Boolean> = _myListEmptyState

    /**
     * Null means the last response had no highlight carousel, or the lists were reset.
     */
    private val _highlight = MutableLiveData<Carousel?>()
    val highlight: LiveData<Carousel?> = _highlight

    /**
     * The outer list holds pages and each inner list holds up to six carousels. It stays null
     * until a response has at least one carousel besides the highlight.
     */
    private val _carouselsMap = MutableLiveData<kotlin.collections.List<kotlin.collections.List<Carousel>>>()
    val carouselsMap: LiveData<kotlin.collections.List<kotlin.collections.List<Carousel>>> = _carouselsMap

    private val _currentCarouselsMapIndex = MutableLiveData(0)
    val currentCarouselsMapIndex: LiveData<Int> = _currentCarouselsMapIndex

    /**
     * Uses setValue, so call it on the main thread. The !! cannot fail, because the value starts
     * at 0 and the resets set it back to 0. For example, after two calls the index goes from 0 to
     * 2.
     */
    fun addOneMoreIndexOnCarouselIndex() {
        _currentCarouselsMapIndex.value = _currentCarouselsMapIndex.value!! + 1
    }

    fun fetchHomeRecent() {
        ApiService
            .recent()
            .get()
            .enqueue(object : Callback<SimpleProductFormatListResponse> {

                override fun onFailure(call: Call<SimpleProductFormatListResponse>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<SimpleProductFormatListResponse>,
                    response: Response<SimpleProductFormatListResponse>
                ) {
                    if (response.isSuccessful) {
                        val results = response.body()?.results
                        // The flag is true for null or empty results. The list is posted only when
                        // it has items, so an empty response keeps the previous list, which is
                        // null after a reset.
                        _recentEmptyState.postValue(results.isNullOrEmpty())
                        if (!results.isNullOrEmpty()) _recentList.postValue(results)
                    }
                }
            })
    }

    fun fetchCarousels() {
        ApiService
            .carousel()
            .get()
            .enqueue(object : Callback<CarouselsResponse> {

                override fun onFailure(call: Call<CarouselsResponse>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<CarouselsResponse>,
                    response: Response<CarouselsResponse>
                ) {
                    if (response.isSuccessful) {
                        // A null body is treated as no carousels. The highlight then posts null,
                        // no pages are made, and the map and index keep their values.
                        val carousels = response.body()?.results ?: ArrayList()
                        // Only the first carousel of type highlight is taken. Any further ones
                        // stay among the pages.
                        val highlight = carousels.firstOrNull { it.type == "highlight" }
                        _highlight.postValue(highlight)
                        // Pages of six carousels; the fragment draws page 0 and appends the next
                        // page each time the scroll reaches the bottom.
                        val pages = carousels.filter { it !== highlight }.chunked(6)
                        // When no carousels remain, the map and the index are left as they were.
                        if (pages.isNotEmpty()) {
                            _currentCarouselsMapIndex.postValue(0)
                            _carouselsMap.postValue(pages)
                        }
                    }
                }
            })
    }

    fun fetchPurchased() {
        ApiService
            .productFormat()
            .getPurchased()
            .enqueue(object : Callback<ListResponse> {

                override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                    if (response.isSuccessful) {
                        // Only the first list in results is used. The flag depends on its
                        // products_format, so a list with no products is still posted, with the
                        // flag set to true.
                        val list = response.body()?.results?.firstOrNull()
                        _purchasedEmptyState.postValue(list?.products_format.isNullOrEmpty())
                        if (list != null) _purchasedList.postValue(list)
                    }
                }
            })
    }

    fun fetchMyList() {
        ApiService
            .productFormat()
            .getMyList()
            .enqueue(object : Callback<ListResponse> {

                override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                    if (response.isSuccessful) {
                        // Same rule as fetchPurchased: the first list is used, and the flag is
                        // true when that list is missing or has no products.
                        val list = response.body()?.results?.firstOrNull()
                        _myListEmptyState.postValue(list?.products_format.isNullOrEmpty())
                        if (list != null) _myList.postValue(list)
                    }
                }
            })
    }

    /**
     * Set at once (not posted), so adapters rebuilt right after start from the cleared values.
     */
    fun resetLists() {
        _recentList.value = null
        _purchasedList.value = null
        _myList.value = null
        _highlight.value = null
        _carouselsMap.value = null
        // The index goes back to 0 together with the pages, so the next fetch starts from the
        // first page.
        _currentCarouselsMapIndex.value = 0
    }

    /**
     * Clears only the recents list. The recents empty flag keeps its last value.
     */
    fun resetRecentList() {
        _recentList.value = null
    }
}
