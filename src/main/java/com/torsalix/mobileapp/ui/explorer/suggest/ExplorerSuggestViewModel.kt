/*
 * Loads the explorer's two suggestion lists from the API, each with its own asynchronous Retrofit
 * call. Each list is exposed as read-only LiveData backed by a private MutableLiveData. The two
 * fetch methods are independent and can be called in any order or repeatedly. Results are posted
 * from the callback, so observers receive them on the main thread afterwards. A failed call is
 * only logged, and a non-2xx response is ignored; either way the previous value stays.
 */
package com.torsalix.mobileapp.ui.explorer.suggest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsalix.mobileapp.data.local.models.Category
import com.torsalix.mobileapp.data.local.models.List
import com.torsalix.mobileapp.data.local.response.CategoriesListResponse
import com.torsalix.mobileapp.data.local.response.ListResponse
import com.torsalix.mobileapp.data.remote.ApiService
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The explorer's suggestions: the thematic lists and the categories.
 */
class ExplorerSuggestViewModel : ViewModel() {

    /**
     * Stays null until the first successful response with results, so observers get no value
     * before then.
     */
    private val _thematicLists = MutableLiveData<ArrayList<List>>()
    val thematicLists: LiveData<ArrayList<List>> = _thematicLists

    private val _categories = MutableLiveData<ArrayList<Category>>()
    val categories: LiveData<ArrayList<Category>> = _categories

    /**
     * If the body or its results are null, nothing is posted. An empty list is posted as it is.
     */
    fun fetchThematicLists() {
        ApiService
            .lists()
            .getThematicLists()
            .enqueue(object : Callback<ListResponse> {

                override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                    // isSuccessful is true only for HTTP 2xx. Other codes fall through without
                    // touching the LiveData.
                    if (response.isSuccessful) {
                        response.body()?.results?.let { _thematicLists.postValue(it) }
                    }
                }
            })
    }

    /**
     * Same flow as fetchThematicLists, but for categories: only a non-null results list replaces
     * the current value.
     */
    fun fetchCategoryLists() {
        ApiService
            .categories()
            .get()
            .enqueue(object : Callback<CategoriesListResponse> {

                override fun onFailure(call: Call<CategoriesListResponse>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<CategoriesListResponse>,
                    response: Response<CategoriesListResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.results?.let { _categories.postValue(it) }
                    }
                }
            })
    }
}
