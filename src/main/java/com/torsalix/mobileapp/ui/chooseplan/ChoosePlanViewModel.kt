/*
 * Holds the display prices of three subscription plans as LiveData for the plan screen to observe.
 * Setters use postValue, so billing callbacks may call them off the main thread; observers receive
 * the value later on the main thread.
 */
package com.torsalix.mobileapp.ui.chooseplan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.billingclient.api.SkuDetails

class ChoosePlanViewModel : ViewModel(){

    private val _firstPlanPrice = MutableLiveData<String>()
    val firstPlanPrice : LiveData<String> = _firstPlanPrice

    private val _secondPlanPrice = MutableLiveData<String>()
    val secondPlanPrice : LiveData<String> = _secondPlanPrice

    private val _thirdPlanPrice = MutableLiveData<String>()
    val thirdPlanPrice : LiveData<String> = _thirdPlanPrice

    fun setInformationFirstPlan (skuDetails: SkuDetails){
        _firstPlanPrice.postValue(skuDetails.price)
    }

    fun setInformationSecondPlan(skuDetails: SkuDetails){
        _secondPlanPrice.postValue(skuDetails.price)
    }

    // string == "true" shows the introductory price when one is available
    fun setInformationThirdPlan(skuDetails: SkuDetails, string: String){
        _thirdPlanPrice.postValue(
            if (string == "true") {
                // With flag "true" and introductory price "0.99", "0.99" is posted. A null or
                // empty introductory price, or any flag other than exactly "true", posts the
                // regular price.
                if (skuDetails.introductoryPrice != null && skuDetails.introductoryPrice?.isNotEmpty() == true)
                    skuDetails.introductoryPrice
                else
                    skuDetails.price
            } else {
                skuDetails.price
            }
        )
    }

}
