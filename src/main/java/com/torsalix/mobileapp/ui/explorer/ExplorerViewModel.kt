/*
 * Holds the explore query text that the fragment's Enter-key search reads.
 */
package com.torsalix.mobileapp.ui.explorer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ExplorerViewModel : ViewModel() {
    val inputQueryValue: MutableLiveData<String> = MutableLiveData<String>()

}
