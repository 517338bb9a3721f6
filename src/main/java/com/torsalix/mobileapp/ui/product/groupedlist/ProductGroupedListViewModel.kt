/*
 * Holds the grouped product list's state as LiveData: a search text that starts empty, and two
 * maps from string key to product list, both null until assigned.
 */
package com.torsalix.mobileapp.ui.product.groupedlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torsalix.mobileapp.data.local.models.SimpleProductFormat

import java.util.HashMap

class ProductGroupedListViewModel : ViewModel() {
    val inputQueryValue = MutableLiveData("")
    val productList = MutableLiveData<HashMap<String, List<SimpleProductFormat>>>()
    val originalProductList = MutableLiveData<HashMap<String, List<SimpleProductFormat>>>()

}
