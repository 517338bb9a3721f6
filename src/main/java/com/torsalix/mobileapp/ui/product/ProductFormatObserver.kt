/*
 * On each non-null product format, it refreshes the user's list, logs an "Open Product Page"
 * analytics event and subscribes to the user's stored position for this product in Firestore. The
 * listener registration is kept on the fragment, so the next change can remove it before adding a
 * new one.
 */
package com.torsalix.mobileapp.ui.product

import androidx.lifecycle.Observer
import com.amplitude.api.Amplitude
import com.google.firebase.firestore.DocumentReference
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.data.local.models.ProductFormat
import org.json.JSONObject

internal class ProductFormatObserver(
    private val fragment: ProductFragment
) : Observer<ProductFormat> {

    override fun onChanged(productFormat: ProductFormat?) {
        if (productFormat != null) {
            fragment.viewModel.fetchMyList()
            // The payload reads the view model's current value, which shadows the argument; the
            // snapshot listener below still receives this shadowing value.
            val productFormat: ProductFormat? = fragment.viewModel.productFormat.value
            val payload = JSONObject()
            payload.put("Product ID", productFormat?.id)
            payload.put("Product Format Type", productFormat?.formatType)
            payload.put("Product Name", productFormat?.product?.title)
            payload.put("Product Publisher", productFormat?.publisher?.name)
            payload.put("Origin", fragment.requireArguments().getString("origin", ""))
            payload.put("Product Author", productFormat?.extractAuthorsAsString())
            Amplitude.getInstance().logEvent("Open Product Page", payload)
            val positionReference: DocumentReference = fragment.fireStore
                .collection("users").document(ThePilgrimApplication.getInstance()?.profile?.id.toString())
                .collection("positions").document(fragment.mProductId!!.toString())
            // Each non-null change replaces the snapshot listener on the same document.
            fragment.positionListener?.remove()
            fragment.positionListener = positionReference.addSnapshotListener(
                ProductSnapshotListener(fragment, productFormat, positionReference))
        }
    }
}
