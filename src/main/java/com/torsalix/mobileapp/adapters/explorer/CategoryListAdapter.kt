/*
 * Shows category names as a list, with eight shimmer placeholder rows while the list is empty.
 * Tapping a title first logs an Amplitude "Open Category Page" event carrying the category name.
 * It then asks parentActivity to load a ProductGroupedListFragment, passing the category id,
 * origin and name as arguments.
 */
package com.torsalix.mobileapp.adapters.explorer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amplitude.api.Amplitude
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.data.local.models.Category
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.product.groupedlist.ProductGroupedListFragment

import io.supercharge.shimmerlayout.ShimmerLayout

import org.json.JSONObject

class CategoryListAdapter(
    private val origin: String, 
    private val parentActivity: MainActivity,
    private val list: ArrayList<Category>
) : RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder>() {

    /**
     * Views are looked up once per inflated row and reused each time the holder is rebound.
     */
    inner class CategoryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        internal val loading: ShimmerLayout = view.findViewById(R.id.categoryItemloading)
        internal val title: TextView = view.findViewById(R.id.categoryTitle)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_category_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        if(list.isNotEmpty()){
            val item = list[position]
            holder.title.text = item.name

            // Only the title view reacts to taps; the listener captures the category bound to this
            // position.
            holder.title.setOnClickListener {
                val eventProperties = JSONObject()
                eventProperties.put("Category Title", item.name)
                Amplitude.getInstance().logEvent("Open Category Page", eventProperties)
                parentActivity.loadFragment(ProductGroupedListFragment().apply {
                    arguments = Bundle().apply {
                        // The category id travels under the "productId" key, and the category name
                        // is also sent as "explorer_list_type".
                        putLong("productId", item.id)
                        putString("origin", origin)
                        putString("explorer_list_type", item.name)
                    }
                }, true)
            }
        } else {
            holder.loading.startShimmerAnimation()
        }

    }

    override fun getItemCount(): Int {
        // Eight placeholder rows appear while no categories are loaded.
        return if(list.isEmpty()) 8 else list.size
    }
}
