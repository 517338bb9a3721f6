/*
 * Feeds a vertical list of carousel rows: each row shows a title, a nested horizontal product list
 * backed by HorizontalCarouselAdapter, and a see-more button that opens ProductListFragment
 * through the parent activity. While the carousel list is empty, it shows two loading rows whose
 * inner adapters get an empty RealmList, so those inner adapters draw their own shimmer
 * placeholders. addItem appends to the same list this adapter reads, so getItemCount switches from
 * the placeholder count to the real size once carousels arrive.
 */
package com.torsalix.mobileapp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import com.google.android.material.button.MaterialButton
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.viewholders.HorizontalCarouselViewHolder
import com.torsalix.mobileapp.data.local.models.Carousel
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.product.list.ProductListFragment
import io.realm.RealmList

class CarouselsContainerAdapter(
    private val origin: String,
    private val parentActivity: MainActivity,
    private val carousels: ArrayList<Carousel>,
) : RecyclerView.Adapter<HorizontalCarouselViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalCarouselViewHolder {
        // create a new view
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.horizontal_carousel, parent, false) as ConstraintLayout

        return HorizontalCarouselViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: HorizontalCarouselViewHolder, position: Int) {
        // The empty branch is reached only for the two placeholder rows that getItemCount reports
        // when there are no carousels, where indexing into the list would throw.
        if (carousels.isNotEmpty()) {
            val carousel = carousels[position]

            // set the data into items
            holder.layout.findViewById<AppCompatTextView>(R.id.carouselTitleText).text = carousel.title
            holder.layout.findViewById<RecyclerView>(R.id.carouselProductsContainer).apply {
                layoutManager = LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false)
                // set the adapter to the recyclerView
                adapter = HorizontalCarouselAdapter(parentActivity, carousel.products_format, carousel.type == "originals")
            }
            // handle the "see more" button click
            holder.layout.findViewById<MaterialButton>(R.id.seeMoreCarousel).setOnClickListener {
                val productListFragment = ProductListFragment()

                // passing arguments to the fragment
                val bundle = Bundle().apply {
                    // The carousel's id goes under the key productId, alongside the origin this
                    // adapter was built with.
                    putLong("productId", carousel.id)
                    putString("origin", origin)
                    putString("explorer_list_type", "explorer_carousel_list_product")
                }
                productListFragment.arguments = bundle

                parentActivity.loadFragment(productListFragment, true)
            }

        } else {
            // set the data into items
            holder.layout.findViewById<AppCompatTextView>(R.id.carouselTitleText).text =
                parentActivity.getString(R.string.loading)
            holder.layout.findViewById<RecyclerView>(R.id.carouselProductsContainer).apply {
                layoutManager = LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false)
                // set the adapter to the recyclerView
                adapter = HorizontalCarouselAdapter(parentActivity, RealmList())
            }
        }
    }

    /**
     * With no carousels it reports two rows, so the loading state has something to draw; for
     * example, an empty list gives 2, while three carousels give 3.
     */
    override fun getItemCount() = if (carousels.isEmpty()) 2 else carousels.size

    /**
     * Appends to the backing list without itself notifying the adapter of the change.
     */
    fun addItem(list: List<Carousel>) {
        carousels.addAll(list)
    }
}
