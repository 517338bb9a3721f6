/*
 * Player screen state held as private MutableLiveData fields, each exposed as read-only LiveData.
 * The fragment binds this model into its layout.
 */
package com.torsalix.mobileapp.ui.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsalix.mobileapp.data.local.models.ProductFormat

class AudioPlayerViewModel : ViewModel() {


    private val _productFormat = MutableLiveData<ProductFormat>()
    var productFormat: LiveData<ProductFormat> = _productFormat


    fun setProductFormat(){

    }


    private val _currentTime = MutableLiveData<ProductFormat>()
    var currentTime: LiveData<ProductFormat> = _currentTime


}
