/*
 * Waits one second after each change to the product's on-list flag, then restores the add/remove
 * button with a label and icon for the new state. When the product is on the list, it first logs
 * an "Add To My List" analytics event built from the view model's current product format.
 */
package com.torsalix.mobileapp.ui.product

import android.os.Handler
import androidx.lifecycle.Observer
import com.amplitude.api.Amplitude
import com.torsalix.mobileapp.R
import org.json.JSONObject

internal class AddToListObserver(
    private val fragment: ProductFragment
) : Observer<Boolean> {

    override fun onChanged(onList: Boolean) {
        // Handler() binds to the calling thread's looper, so the block runs on that thread 1000 ms
        // later.
        Handler().postDelayed({
            val activity = fragment.parentActivity
            val textAddOrRemoveProductFromList = fragment.binding.textAddOrRemoveProductFromList
            val messageRes =
                if (onList) {
                    val payload = JSONObject()
                    val productFormat = fragment.viewModel.productFormat.value
                    payload.put("Product ID", productFormat?.id)
                    payload.put("Product Format Type", productFormat?.formatType)
                    payload.put("Product Name", productFormat?.product?.title)
                    payload.put("Product Publisher", productFormat?.publisher?.name)
                    payload.put("Product Author", productFormat?.extractAuthorsAsString())
                    Amplitude.getInstance().logEvent("Add To My List", payload)
                    // The product is on the list, so the button now offers removal.
                    R.string.product_remove_from_list
                } else {
                    R.string.product_add_to_list
                }
            activity.hideProgressButton(
                textAddOrRemoveProductFromList,
                messageRes,
                if (onList) R.drawable.ic_list else R.drawable.ic_list_add
            )
        }, 1000)
    }
}
