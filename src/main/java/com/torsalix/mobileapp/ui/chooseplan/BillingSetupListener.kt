/*
 * Handles the BillingClient connection for ChoosePlanFragment. Once setup succeeds, it asks the
 * fragment to load its product list and then queries existing subscription purchases. Each
 * purchase is passed back to the fragment in its own coroutine, launched with the fragment as
 * scope.
 */
package com.torsalix.mobileapp.ui.chooseplan

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

import kotlinx.coroutines.launch

import timber.log.Timber

class BillingSetupListener (private val fragment: ChoosePlanFragment) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any other response code leaves products and purchases unloaded, and nothing here
        // retries.
        if (billingResult?.responseCode ==  BillingClient.BillingResponseCode.OK) {
            fragment.getProductList()
            queryPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
        Timber.d("onBillingServiceDisconnected called")
    }

    private fun queryPurchases() {
        // Reads the fragment's billingClient, so the fragment must have it set before setup
        // finishes.
        fragment.billingClient.queryPurchasesAsync(
            BillingClient.SkuType.SUBS,
            object : PurchasesResponseListener {
                override fun onQueryPurchasesResponse(
                    result: BillingResult,
                    list: MutableList<Purchase>
                ) {
                    // The result code is not checked; only a non-empty list leads to handling.
                    if (list?.isNotEmpty() == true) {
                        for (purchase in list) {
                            fragment.launch {
                                fragment.handlePurchase(purchase)
                            }
                        }
                    }
                }
            }
        )
    }
}
