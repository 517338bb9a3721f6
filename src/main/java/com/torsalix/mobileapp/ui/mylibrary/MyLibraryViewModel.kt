/*
 * Holds LiveData for three library lists (purchased, my list, recents), each with an empty-state
 * flag. The lists are filled by asynchronous Retrofit calls. In each callback, only a successful
 * response changes state: an empty result raises that list's flag, otherwise the list is
 * published. Failures are only printed, and nothing resets an empty flag to false. fetchMyList
 * also writes the list into the default Realm. fetchMyListFromRealm reads a stored list titled
 * "Minha Lista" and publishes it into the same _myList after a delay.
 */
package com.torsalix.mobileapp.ui.mylibrary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsalix.mobileapp.data.local.models.List
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.data.local.response.ListResponse
import com.torsalix.mobileapp.data.local.response.SimpleProductFormatListResponse
import com.torsalix.mobileapp.data.remote.ApiService
import io.realm.Realm
import io.realm.RealmList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.os.Handler

class MyLibraryViewModel : ViewModel() {

    /**
     * Internal, so code elsewhere in the module can write it; readers use myList below.
     */
    internal val _myList = MutableLiveData<List>()

    private val _showOnlyDownloadedProducts = MutableLiveData<List>()
    val showOnlyDownloadedProducts: LiveData<List> = _showOnlyDownloadedProducts

    /**
     * Starts false and is only ever posted true, never back to false.
     */
    private val _myListEmptyState = MutableLiveData(false)
    val myListEmptyState: LiveData<Boolean> = _myListEmptyState

    private val _purchasedList = MutableLiveData<List>()
    val purchasedList: LiveData<List> = _purchasedList

    private val _purchasedListEmptyState = MutableLiveData(false)
    val purchasedListEmptyState: LiveData<Boolean> = _purchasedListEmptyState

    private val _recentList = MutableLiveData<RealmList<SimpleProductFormat>>()
    val recentList: LiveData<RealmList<SimpleProductFormat>> = _recentList

    private val _recentListEmptyState = MutableLiveData(false)
    val recentListEmptyState: LiveData<Boolean> = _recentListEmptyState

    val myList: LiveData<List> = _myList

    fun fetchPurchased() {
        ApiService
            .productFormat()
            .getPurchased()
            .enqueue(object: Callback<ListResponse> {

                // Only prints the error, so observers keep their previous values.
                override fun onFailure(
                    call: Call<ListResponse>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ListResponse>,
                    response: Response<ListResponse>
                ) {
                    // Responses that are not successful fall through with no state change, like a
                    // failure.
                    if(response.isSuccessful) {
                        // Reads only the first result; no result or no products is the empty state.
                        val purchased = response.body()?.results?.firstOrNull()
                        if(purchased?.products_format.isNullOrEmpty()) {
                            setPurchasedListAsEmptyState()
                        } else {
                            // Set directly rather than posted, since Retrofit delivers enqueue
                            // callbacks on the Android main thread.
                            _purchasedList.value = purchased
                        }
                    }
                }
            })
    }

    fun fetchMyList() {
        ApiService
            .productFormat()
            .getMyList()
            .enqueue(object: Callback<ListResponse> {

                override fun onFailure(
                    call: Call<ListResponse>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ListResponse>,
                    response: Response<ListResponse>
                ) {
                    if(response.isSuccessful) {
                        // An empty results list leaves both myList and the empty state untouched.
                        if (response.body()?.results!!.isNotEmpty()) {
                            if (response.body()?.results!![0].products_format?.isNotEmpty()!!) {
                                val res = response.body()?.results!!.first()
                                // use closes the Realm instance once the write transaction
                                // commits, whether it succeeds or throws.
                                Realm.getDefaultInstance().use { realm ->
                                    realm.executeTransaction {
                                        it.insertOrUpdate(res)
                                    }
                                }
                                // If fetchMyListFromRealm ran less than 1500 ms earlier, its
                                // delayed post will later replace this value with the stored copy.
                                _myList.value = res
                                SaveProductcFormatOfMyListAsyncTask(res).execute()
                            } else {
                                setMyListAsEmptyState()
                            }
                        }
                    }
                }
            })
    }

    fun fetchHomeRecent() {
        ApiService
            .recent()
            .get()
            .enqueue(object: Callback<SimpleProductFormatListResponse> {

                override fun onFailure(
                    call: Call<SimpleProductFormatListResponse>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<SimpleProductFormatListResponse>,
                    response: Response<SimpleProductFormatListResponse>
                ) {
                    if(response.isSuccessful) {
                        // isNullOrEmpty covers both a missing body and an empty results list.
                        if(response.body()?.results.isNullOrEmpty()) {
                            setRecentListAsEmptyState()
                        } else {
                            _recentList.value = response.body()?.results
                        }
                    }
                }
            })
    }

    /**
     * Uses postValue, so it can be called from any thread; the flag changes on the main thread
     * later.
     */
    fun setPurchasedListAsEmptyState() {
        _purchasedListEmptyState.postValue(true)
    }

    fun setMyListAsEmptyState() {
        _myListEmptyState.postValue(true)
    }

    fun setRecentListAsEmptyState() {
        _recentListEmptyState.postValue(true)
    }

    fun fetchMyListFromRealm() {
        // Does nothing when no list with that exact title is stored.
        Realm.getDefaultInstance().use { it.executeTransaction { realm ->
            realm.where(List::class.java).equalTo("title", "Minha Lista").findFirst()?.let {
                // Publish an unmanaged copy of the stored list after a short delay; the copy is
                // taken now, as the realm is closed by then.
                val myList = realm.copyFromRealm(it)
                // Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, such as the main thread. Each call schedules its own post.
                Handler().postDelayed({
                    _myList.postValue(myList)
                }, 1500)
            }
        } }
    }

}
