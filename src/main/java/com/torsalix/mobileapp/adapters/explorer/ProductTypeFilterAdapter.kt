/*
 * Renders one toggle button for each entry of a shared LiveData map whose keys are string resource
 * IDs and whose values say whether that product type is selected. Binding takes the key for a
 * position from the map's insertion order, labels the button from that resource and styles it from
 * the flag. A click changes the map in place and keeps the "all" entry consistent with the five
 * specific types. It then posts the same map so observers can react. The map's value must be
 * non-null whenever the list is counted or bound, or the `!!` calls throw.
 */
package com.torsalix.mobileapp.adapters.explorer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.torsalix.mobileapp.R

class ProductTypeFilterAdapter(private val context: Context, private val productTypes: MutableLiveData<LinkedHashMap<Int, Boolean>>) :
    RecyclerView.Adapter<ProductTypeFilterAdapter.ProductTypeFilterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductTypeFilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_product_type, parent, false)
        return ProductTypeFilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductTypeFilterViewHolder, position: Int) {
        // LinkedHashMap keeps insertion order, so position N maps to the Nth key. A fresh key
        // array is built on every bind.
        val key: Int = productTypes.value!!.keys.toTypedArray()[position]
        holder.filterProductsTypeText.text = context.getString(key)

        setBackgroundButton(holder, key)
        holder.filterProductsTypeButton.setOnClickListener {
            // Flips the tapped entry first; the branches below then adjust "all" based on the new
            // value. For example, if only ebooks is on and it is tapped, ebooks becomes false, all
            // five specific types are false, and "all" is set back to true.
            productTypes.value!![key] = !productTypes.value!![key]!!
            if (key != R.string.all){
                // Selecting any specific type clears "all". Deselecting one only restores "all"
                // when none of the five specific types is still selected.
                if (productTypes.value!![key]!!){
                    productTypes.value!![R.string.all] = false
                }else if (productTypes.value!![R.string.text_audiobooks] == false
                    && productTypes.value!![R.string.text_ebooks] == false
                    && productTypes.value!![R.string.text_summaries] == false
                    && productTypes.value!![R.string.text_articles] == false
                    && productTypes.value!![R.string.text_course] == false){
                    productTypes.value!![R.string.all] = true
                }
            }else{
                // Turning "all" on clears every specific type. Turning it off selects all five
                // instead, so the map never ends up with everything false.
                if (productTypes.value!![key]!!){
                    productTypes.value!![R.string.text_audiobooks] = false
                    productTypes.value!![R.string.text_ebooks] = false
                    productTypes.value!![R.string.text_summaries] = false
                    productTypes.value!![R.string.text_articles] = false
                    productTypes.value!![R.string.text_course] = false
                }else{
                    productTypes.value!![R.string.text_audiobooks] = true
                    productTypes.value!![R.string.text_ebooks] = true
                    productTypes.value!![R.string.text_summaries] = true
                    productTypes.value!![R.string.text_articles] = true
                    productTypes.value!![R.string.text_course] = true
                }
            }
            // Posts the same mutated instance, so observers receive the changed map. This listener
            // makes no notify call, so the drawn styles update only when the list is rebound.
            productTypes.postValue(productTypes.value)
        }
    }

    private fun setBackgroundButton(
        holder: ProductTypeFilterViewHolder
        , type: Int
    ) {
        // Looks up the flag with `!!`, so a key missing from the map throws here. Active entries
        // get the filled drawable and white text; inactive ones get the unactive drawable and the
        // disabled colour.
        if (productTypes.value!![type]!!){
            holder.filterProductsTypeButton.background = ContextCompat
                .getDrawable(context, R.drawable.filter_product_type_active)
            holder.filterProductsTypeText.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        } else{
            holder.filterProductsTypeButton.background = ContextCompat
                .getDrawable(context, R.drawable.filter_product_type_unactive)
            holder.filterProductsTypeText.setTextColor(ContextCompat.getColor(context, R.color.colorDisabled))
        }
    }

    /**
     * There is one row per map entry, including "all".
     */
    override fun getItemCount(): Int = productTypes.value!!.size

    inner class ProductTypeFilterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        internal val filterProductsTypeText: TextView = view.findViewById(R.id.filterProductsTypeText)
        internal val filterProductsTypeButton: ConstraintLayout = view.findViewById(R.id.filterProductsTypeButton)
    }
}
