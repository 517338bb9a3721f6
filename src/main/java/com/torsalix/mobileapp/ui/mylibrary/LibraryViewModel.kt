/*
 * Holds the products of one library tab. Each fetch method reads one source (recents, purchased or
 * my list from the API, or downloads from Realm) and passes the result to postList. postList sets
 * the single list and the empty flag together, so whichever fetch finishes last decides what is
 * shown. resetData returns the list to null in between. fetchMyList also writes the fetched list
 * to Realm on the callback's thread, and its products again through a separate AsyncTask.
 */
package com.torsalix.mobileapp.ui.mylibrary

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.data.local.response.ListResponse
import com.torsalix.mobileapp.data.local.response.SimpleProductFormatListResponse
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.util.getDownloadsId
import io.realm.Realm
import io.realm.RealmList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The products of one library tab (recents, purchased, my list or downloads) and whether the tab
 * is empty.
 */
class LibraryViewModel(application: Application) : AndroidViewModel(application) {

    private val _list = MutableLiveData<RealmList<SimpleProductFormat>>()
    val list: LiveData<RealmList<SimpleProductFormat>> = _list

    /**
     * Public and mutable, unlike list. It starts false, so the empty view stays hidden until a
     * fetch has posted.
     */
    val emptyState = MutableLiveData(false)

    /** Back to "not fetched yet" (null), which the tab shows as shimmer rows. */
    fun resetData() {
        _list.value = null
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
                        // A null body or null results still reaches postList as null, which marks
                        // the tab empty and posts an empty list.
                        postList(response.body()?.results)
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
                        // Only the first list's products_format is used. A null at any step marks
                        // the tab empty.
                        postList(response.body()?.results?.firstOrNull()?.products_format)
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
                        val myList = response.body()?.results?.firstOrNull()
                        if (myList != null) {
                            // Stored so the list is still there offline.
                            Realm.getDefaultInstance().executeTransaction {
                                it.insertOrUpdate(myList)
                            }
                            SaveProductcFormatOfMyListAsyncTask(myList).execute()
                        }
                        // Posted whether or not the list was stored, so a missing list marks the
                        // tab empty.
                        postList(myList?.products_format)
                    }
                }
            })
    }

    /**
     * Offline tab: the product formats stored in Realm whose files are on the device.
     */
    fun fetchDownloadedProducts() {
        // Runs on the calling thread and keeps the order of the stored download ids. Ids with no
        // ProductFormat in Realm are skipped. For example, ids 3 and 7 with only 3 stored give one
        // item.
        val downloaded = RealmList<SimpleProductFormat>()
        val realm = Realm.getDefaultInstance()
        getDownloadsId(getApplication()).forEach { id ->
            realm.where(ProductFormat::class.java).equalTo("id", id).findFirst()?.let {
                downloaded.add(it.asSimpleProductFormat())
            }
        }
        postList(downloaded)
    }

    /**
     * A null argument becomes an empty RealmList, so after any fetch the list is non-null. Null
     * therefore means only "reset". The flag is true for null or zero items.
     */
    private fun postList(products: RealmList<SimpleProductFormat>?) {
        emptyState.postValue(products.isNullOrEmpty())
        _list.postValue(products ?: RealmList())
    }
}
