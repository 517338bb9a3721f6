/*
 * Loads one product list by id, from either the carousel endpoint or the thematic-list endpoint.
 * Both calls hand their results to postList, which sets the title, the shown list and the original
 * list together. productList and inputQueryValue are public and mutable; originalProductList is
 * read-only and is set again only by a fetch. Failures are logged, and non-2xx responses leave all
 * values as they were.
 */
package com.torsalix.mobileapp.ui.product.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsalix.mobileapp.data.local.models.Carousel
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.data.local.response.ThematicListResponse
import com.torsalix.mobileapp.data.remote.ApiService
import io.realm.RealmList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The products of one carousel or thematic list: the original list as fetched, the list now
 * shown (filtered), its title and the search field's text.
 */
class ProductListViewModel : ViewModel() {

    private val _originalProductList = MutableLiveData<RealmList<SimpleProductFormat>>()
    val originalProductList: LiveData<RealmList<SimpleProductFormat>> = _originalProductList

    /**
     * Public and mutable, so code outside this class can replace the shown list without touching
     * originalProductList.
     */
    val productList = MutableLiveData<RealmList<SimpleProductFormat>>()

    private val _listTitle = MutableLiveData<String?>()
    val listTitle: LiveData<String?> = _listTitle

    /**
     * Starts as an empty string rather than null.
     */
    val inputQueryValue = MutableLiveData("")

    fun fetchCarouselLists(carouselId: Long) {
        ApiService
            .carousel()
            .getCarousel(carouselId)
            .enqueue(object : Callback<Carousel> {

                override fun onFailure(call: Call<Carousel>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<Carousel>, response: Response<Carousel>) {
                    if (response.isSuccessful) {
                        // The carousel's products_format is passed through unchanged.
                        response.body()?.let { postList(it.title, it.products_format) }
                    }
                }
            })
    }

    fun fetchThematicLists(listId: Long) {
        ApiService
            .lists()
            .getThematicList(listId)
            .enqueue(object : Callback<ThematicListResponse> {

                override fun onFailure(call: Call<ThematicListResponse>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ThematicListResponse>,
                    response: Response<ThematicListResponse>
                ) {
                    if (response.isSuccessful) {
                        // Null products become an empty RealmList, so both lists receive an empty
                        // value rather than null.
                        response.body()?.let { postList(it.title, it.products_format ?: RealmList()) }
                    }
                }
            })
    }

    private fun postList(title: String?, products: RealmList<SimpleProductFormat>) {
        _listTitle.postValue(title)
        // Both LiveData receive the same RealmList instance. Changing that list in place changes
        // the original too, so a filter that must keep the original has to post a new list.
        productList.postValue(products)
        _originalProductList.postValue(products)
    }
}
