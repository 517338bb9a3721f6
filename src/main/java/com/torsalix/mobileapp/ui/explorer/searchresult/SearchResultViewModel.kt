/*
 * Holds search result state for the screen as LiveData: products split into rows of six, and a
 * current row index that starts at 0 and only increases.
 */
package com.torsalix.mobileapp.ui.explorer.searchresult

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import io.realm.RealmList

class SearchResultViewModel : ViewModel() {

    private val _carouselsMap = MutableLiveData<List<List<SimpleProductFormat>>>()
    val carouselsMap : LiveData<List<List<SimpleProductFormat>>> = _carouselsMap

    private val _currentCarouselsMapIndex = MutableLiveData(0)
    val currentCarouselsMapIndex : LiveData<Int> = _currentCarouselsMapIndex

    private val _lastCarouselsMapIndex = MutableLiveData<Int>()

    fun setCarouselsMap(products: RealmList<SimpleProductFormat>) {
        // Products are chunked by position. For example, 14 products have indices 0–13, which
        // integer-divide by 6 into keys 0, 1 and 2, giving rows of 6, 6 and 2. An empty list gives
        // no rows.
        val list = products.withIndex().groupBy { it.index/6 }.map { it.value.map { it.value} }
        _carouselsMap.value = list
    }

    /**
     * Increments the current index, which starts at 0.
     */
    fun addOneMoreIndexOnCarouselIndex() {
        try {
            _currentCarouselsMapIndex.value = _currentCarouselsMapIndex.value!! + 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
