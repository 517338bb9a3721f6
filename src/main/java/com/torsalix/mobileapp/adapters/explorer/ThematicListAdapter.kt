/*
 * Shows thematic lists as image cards, or shimmering placeholders while the backing list is empty.
 * Each bound card loads its background image through Glide with full disk caching and shows the
 * list title. Tapping a card logs an Amplitude event carrying the title. It then opens a
 * ProductListFragment through the parent activity, passing the list id, the origin given to this
 * adapter and a fixed list-type marker.
 */
package com.torsalix.mobileapp.adapters.explorer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.card.MaterialCardView
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.data.local.models.List
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.product.list.ProductListFragment
import com.torsalix.mobileapp.util.getAssetByFromUrl
import io.supercharge.shimmerlayout.ShimmerLayout
import org.json.JSONObject

class ThematicListAdapter(
    private val origin: String,
    private val parentActivity: MainActivity,
    private val list: java.util.ArrayList<List>
) : RecyclerView.Adapter<ThematicListAdapter.ThematicListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThematicListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_thematic_list, parent, false)
        return ThematicListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ThematicListViewHolder, position: Int) {
        // When the list is empty, getItemCount reports 3, so positions 0 to 2 arrive here and only
        // start the shimmer. They never index into the list.
        if (list.isNotEmpty()) {
            list[position].let {
                Glide.with(parentActivity)
                    .load(getAssetByFromUrl(it.background_image))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.listImage)

                holder.listName.text = it.title

                // The listener captures the bound List item, so a tap opens that item even if the
                // row is clicked later.
                holder.parentLayout.setOnClickListener { _ ->
                    val properties = JSONObject()
                    properties.put("List Title", it.title)

                    Amplitude.getInstance().logEvent("Open Lists Page", properties)

                    val productListFragment = ProductListFragment()
                    val bundle = Bundle()
                    // The list's id is stored under the "productId" key, which is the key the
                    // product list screen reads for it here.
                    bundle.putLong("productId", it.id)
                    bundle.putString("origin", origin)
                    bundle.putString("explorer_list_type", "explorer_list_list_product")
                    productListFragment.arguments = bundle

                    parentActivity.loadFragment(productListFragment, true)
                }
            }
        }
        else {
            holder.loading.startShimmerAnimation()
        }
    }

    // Shows three placeholder items while the list is still empty
    override fun getItemCount(): Int = if (list.isEmpty()) 3 else list.size

    class ThematicListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val listImage: ImageView = view.findViewById(R.id.themalicItemImageCover)
        val listName: TextView = view.findViewById(R.id.themalicItemTitle)
        val parentLayout: MaterialCardView = view.findViewById(R.id.themalicItemParentLayout)
        val loading: ShimmerLayout = view.findViewById(R.id.themalicItemloading)
    }
}
