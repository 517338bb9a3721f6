/*
 * Drives a product detail screen. It loads a product format from the API and, when the host can't
 * be resolved, falls back to the copy stored in Realm. It also loads the user's first list so it
 * can tell whether the product is on it. Add and remove calls update the server list, mirror the
 * change in the in-memory list and report the resulting membership through addRemoveOnListTask. A
 * separate chain checks local storage: verifyProductState looks for a decryptor key under the
 * first chapter's id, then for the stored file, and posts a state code to productState. Several
 * methods read _productFormat and _myList with !!, so they must run only after the matching fetch
 * has delivered a value.
 */
package com.torsalix.mobileapp.ui.product

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.torsalix.mobileapp.data.local.models.DecryptorKey
import com.torsalix.mobileapp.data.local.models.List
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.data.local.response.ListResponse
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.util.isFileStored
import io.realm.Realm
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductViewModel(private val context: Context) : ViewModel() {

    /**
     * Codes posted to productState: KEY_NOT_IN_DEVICE and PRODUCT_NOT_IN_DEVICE come from the
     * local checks, KEY_IN_DEVICE from a successful key download, and PRODUCT_IN_DEVICE from the
     * file check or postProductDownloaded.
     */
    private val PRODUCT_IN_DEVICE: Int = 4
    private val KEY_IN_DEVICE: Int = 3
    private val PRODUCT_NOT_IN_DEVICE: Int = 2
    private val KEY_NOT_IN_DEVICE: Int = 1
    private val ERROR: Int = -1

    private val _productFormat = MutableLiveData<ProductFormat>()
    val productFormat: LiveData<ProductFormat> = _productFormat

    /**
     * Starts at ERROR, so observers see the error code before any check or download has run.
     */
    private val _productState = MutableLiveData<Int>(ERROR)
    val productState: LiveData<Int> = _productState

    private val _addRemoveOnListTask = MutableLiveData<Boolean>()
    val addRemoveOnListTask: LiveData<Boolean> = _addRemoveOnListTask

    private val _myList = MutableLiveData<List>()
    val myList: LiveData<List> = _myList

    /**
     * When true, the next getDescription call returns the shortened text; each call flips this
     * flag through postValue.
     */
    private val _isDescriptionExpanded = MutableLiveData(true)
    val isDescriptionExpanded: LiveData<Boolean> = _isDescriptionExpanded

    private val _textChaptersSize = MutableLiveData<Int>()
    private val _productTitle = MutableLiveData<String>()
    private val _authorName = MutableLiveData<String>()
    private val _textOperationButton = MutableLiveData<String>()
    private val _drawableOperationButton = MutableLiveData<Drawable>()
    private val _drawableDownloadButton = MutableLiveData<Drawable>()
    private val _textAddOrRemoveProductFromList = MutableLiveData<String>()
    private var _productIsOnMyList = MutableLiveData<Boolean>()
    private var _productIndexOnMyList = MutableLiveData<Int>()
    private val _productCover = MutableLiveData<String>()
    private val _productType = MutableLiveData<String>()
    private val _productYear = MutableLiveData<String>()
    private val _productEditor = MutableLiveData<String>()
    private val _productSeeMoreOrSeeLessText = MutableLiveData<String>()
    private val _productDescription = MutableLiveData<String>()

    fun fetchProductFormat(productId: Long) {
        ApiService.productFormat().get(productId).enqueue(object : Callback<ProductFormat> {
            override fun onResponse(call: Call<ProductFormat>, response: Response<ProductFormat>) {
                if (response.isSuccessful) {
                    // A successful response with an empty body posts null here.
                    _productFormat.postValue(response.body())
                }
            }

            override fun onFailure(call: Call<ProductFormat>, t: Throwable) {
                t.printStackTrace()
                // Offline: fall back to the locally stored product format
                if (t is UnknownHostException) {
                    // Reads the stored copy inside a transaction and detaches it with
                    // copyFromRealm, so it stays usable after the Realm instance is closed at the
                    // end of use.
                    Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                        val product = it.where(ProductFormat::class.java)
                            .equalTo("id", productId)
                            .findFirst()
                        if (product != null) {
                            _productFormat.postValue(it.copyFromRealm(product))
                        }
                    } }
                }
                // Posted on every failure, including an offline fallback that did find a stored
                // product.
                _productState.postValue(ERROR)
            }
        })
    }

    fun fetchMyList() {
        ApiService.productFormat().getMyList().enqueue(object : Callback<ListResponse> {
            override fun onResponse(
                call: Call<ListResponse>,
                response: Response<ListResponse>
            ) {
                if (response.isSuccessful) {
                    // On success, results must be non-null or !! throws; only the first list is
                    // kept, and an empty result leaves _myList unchanged.
                    if(response.body()?.results!!.isNotEmpty()) {
                        // Uses value rather than postValue, which must happen on the main thread;
                        // Retrofit's Android callback executor delivers callbacks there by
                        // default.
                        _myList.value = response.body()?.results!![0]
                    }
                }
            }

            override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Needs _myList loaded with a non-null products_format, or !! throws; if no product format is
     * loaded yet, its null id matches no entry.
     */
    fun isProductOnList(): Boolean {
        val productOnList: Boolean

        if (_myList.value?.products_format!!.isNotEmpty())
            // True when any entry in the list has the same id as the current product format.
            productOnList = _myList.value?.products_format!!.filter { it.id == _productFormat.value?.id }.isNotEmpty()
        else
            productOnList = false

        return productOnList
    }

    /**
     * Stores the key under the id passed in, while verifyProductKey searches by the first
     * chapter's id, so the two must match for the key to be found later.
     */
    fun downloadProductKey(id: Long)
    {
        Log.d("VERIFYING PRODUCT STATE", "Downloading Key")
        ApiService.key().getKey(id).enqueue(object : Callback<DecryptorKey> {
            override fun onResponse(
                call: Call<DecryptorKey>,
                response: Response<DecryptorKey>) {
                if (response.isSuccessful) {
                    val key = DecryptorKey()
                    key.id = id
                    // A successful response with no body still stores a row with an empty key, and
                    // the state still becomes KEY_IN_DEVICE.
                    key.key = when (response.body() == null) {
                        true -> ""
                        else -> response.body()?.key ?: ""
                    }

                    // insertOrUpdate replaces an earlier key with the same id instead of adding a
                    // second row.
                    Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                        it.insertOrUpdate(key)
                    } }

                    _productState.postValue(KEY_IN_DEVICE)
                    Log.d("VERIFYING PRODUCT STATE", "Key downloaded")
                }
                else {
                    _productState.postValue(ERROR)
                    Log.d("VERIFYING PRODUCT STATE", "Error Download Key")
                }
            }

            override fun onFailure(call: Call<DecryptorKey>, t: Throwable) {
                t.printStackTrace()
                Log.d("VERIFYING PRODUCT STATE", "Error Download Key")
                _productState.postValue(ERROR)
            }
        })
    }

    /**
     * Sends the current product format id as the product_format field to the list endpoint; both
     * _productFormat and _myList must hold values.
     */
    fun addProductOnMyList() {
        val body = JsonObject()
        body.addProperty("product_format", _productFormat.value!!.id)

        ApiService.lists().addProductOnList(_myList.value!!.id, body)
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        addProductOnMyLocalList(_productFormat.value!!.id)
                        // addRemoveOnListTask reports whether the product is now on the list: true
                        // after a successful add, false when the add failed.
                        _addRemoveOnListTask.postValue(true)
                    } else {
                        _addRemoveOnListTask.postValue(false)
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    t.printStackTrace()
                    _addRemoveOnListTask.postValue(false)
                }
            })
    }

    fun removeProductOnMyList() {
        ApiService.lists().deleteProductOnList(_myList.value!!.id, _productFormat.value!!.id)
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        removeProductOnMyLocalList(_productFormat.value!!.id)
                        // Keeps the same meaning as in addProductOnMyList. It is false once
                        // removed, and true after an error response or failure, because the
                        // product stays on the list. For example, a 500 response posts true.
                        _addRemoveOnListTask.postValue(false)
                    } else {
                        _addRemoveOnListTask.postValue(true)
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    t.printStackTrace()
                    _addRemoveOnListTask.postValue(true)
                }

            })
    }

    private fun addProductOnMyLocalList(id: Long) {
        // Appends the current product format, converted by asSimpleProductFormat, to the in-memory
        // list, so membership stays current without fetching the list again.
        _myList.value?.products_format?.add(productFormat.value?.asSimpleProductFormat()!!)
    }

    private fun removeProductOnMyLocalList(id: Long) {
        var simpleProductFormatToRemove: SimpleProductFormat? = null
        // If several entries share the id, the last one seen is removed; if none matches, remove
        // receives null and the list is left as it is.
        _myList.value?.products_format?.forEach {
            if (_productFormat.value?.id == it.id) {
                simpleProductFormatToRemove = it
            }
        }

        _myList.value?.products_format?.remove(simpleProductFormatToRemove)
    }

    /**
     * Toggles between a shortened and a full description on each call. With the flag true, it
     * takes characters 0 to 399 (400 in all), adds an ellipsis and sets the flag false. A
     * description shorter than 400 characters makes slice throw, so the full text is returned and
     * the flag stays true. Because postValue applies later, two quick calls can read the same flag
     * value.
     */
    fun getDescription(): String {
        return if (_isDescriptionExpanded.value!!) {
            // Shows the first 400 characters; shorter descriptions are shown whole
            try {
                _isDescriptionExpanded.postValue(false)
                "${
                    _productFormat.value?.product?.description?.slice(0..399)
                        ?.replace("""\n""", "")
                }…"
            }
            catch (e: StringIndexOutOfBoundsException) {
                _isDescriptionExpanded.postValue(true)
                // This branch returns the text without the replace applied in the other two
                // branches.
                _productFormat.value?.product?.description ?: ""
            }
        }
        else {
            _isDescriptionExpanded.postValue(true)
            // The raw string """\n""" matches a backslash followed by n, not a line break, so real
            // line breaks are kept.
            _productFormat.value?.product?.description?.replace("""\n""", "") ?: ""
        }
    }

    /**
     * Entry point for the local checks; needs _productFormat loaded with at least one chapter.
     */
    fun verifyProductState() {
        verifyProductKey()
    }

    private fun verifyProductKey() {
        // Looks up a DecryptorKey whose id equals the first chapter's id; verifyProduct runs
        // inside the same transaction, so the file check happens only when the key exists.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
            if (it.where(DecryptorKey::class.java)
                    .equalTo("id", _productFormat.value?.chapters?.get(0)?.id)
                    .findFirst() == null
            ) {
                Log.d("VERIFYING PRODUCT STATE", "Key not in device")
                _productState.postValue(KEY_NOT_IN_DEVICE)
            } else {
                Log.d("VERIFYING PRODUCT STATE", "Key in device")
                verifyProduct()
            }
        } }
    }

    /**
     * Can also be called directly, which skips the key check; _productFormat and its first chapter
     * must be non-null or !! throws.
     */
    fun verifyProduct() {
        if (!isFileStored(context, _productFormat.value!!, _productFormat.value?.chapters?.get(0)!!)) {
            _productState.postValue(PRODUCT_NOT_IN_DEVICE)
            Log.d("VERIFYING PRODUCT STATE", "Product not in device")
        } else {
            Log.d("VERIFYING PRODUCT STATE", "Product in device")
            _productState.postValue(PRODUCT_IN_DEVICE)
        }
    }

    /**
     * Lets the caller mark the product as stored after a download without running the file check
     * again.
     */
    fun postProductDownloaded() {
        _productState.postValue(PRODUCT_IN_DEVICE)
    }

    val textChaptersSize: LiveData<Int>
        get() = _textChaptersSize

    val productTitle: LiveData<String>
        get() = _productTitle

    val authorName: LiveData<String>
        get() = _authorName

    /**
     * Unlike the other getters, this exposes the MutableLiveData type, so observers can also set
     * the button text.
     */
    val textOperationButton: MutableLiveData<String>
        get() = _textOperationButton

    val drawableOperationButton: LiveData<Drawable>
        get() = _drawableOperationButton

    val drawableDownloadButton: LiveData<Drawable>
        get() = _drawableDownloadButton

    val textAddOrRemoveProductFromList: LiveData<String>
        get() = _textAddOrRemoveProductFromList

    val productIsOnMyList: LiveData<Boolean>
        get() = _productIsOnMyList

    val productIndexOnMyList: LiveData<Int>
        get() = _productIndexOnMyList

    val productCover: LiveData<String>
        get() = _productCover

    val productType: LiveData<String>
        get() = _productType

    val productYear: LiveData<String>
        get() = _productYear

    val productEditor: LiveData<String>
        get() = _productEditor

    val productSeeMoreOrSeeLessText: LiveData<String>
        get() = _productSeeMoreOrSeeLessText

    val productDescription: LiveData<String>
        get() = _productDescription
}
