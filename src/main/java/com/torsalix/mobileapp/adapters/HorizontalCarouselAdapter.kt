/*
 * Binds a horizontal strip of product cards from a RealmList of SimpleProductFormat. With an empty
 * list it reports four cards and only starts each card's shimmer, so the strip looks like it is
 * loading before any data exists. Filled cards get a title, an author, a type icon, a Glide-loaded
 * cover and a click that opens the product page through MainActivity.
 */
package com.torsalix.mobileapp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.viewholders.ProductViewHolder
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.getAssetByFromUrl
import com.torsalix.mobileapp.util.setOriginalProductCoverSize
import io.realm.RealmList
import androidx.recyclerview.widget.RecyclerView

class HorizontalCarouselAdapter(
    private val parentActivity: MainActivity,
    private val list: RealmList<SimpleProductFormat>,
    private val isHomeOriginalPilgrim: Boolean = false,
): RecyclerView.Adapter<ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_simple_product, parent, false)

        return ProductViewHolder(itemView)
    }

    override fun getItemCount(): Int = if (list.isEmpty()) 4 else list.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        if (list.isNotEmpty()) {
            val itemCurrent = list[position]
            holder.productTitle.text = itemCurrent?.title
            holder.productAuthor.text = itemCurrent?.author
            // A null format type becomes an empty string, which falls through to the default audio
            // icon.
            holder.productTypeIcon.setImageDrawable(parentActivity.getDrawable(getDrawableProductType(itemCurrent?.formatType ?: "")))

            if (isHomeOriginalPilgrim)
                // The container turns this on for originals carousels, and the cover card is then
                // resized through a window manager extension.
                parentActivity.windowManager.setOriginalProductCoverSize(holder.productCoverCard)

            Glide.with(parentActivity)
                .load(getAssetByFromUrl(itemCurrent?.coverPath ?: ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.productCover)

            holder.layout.setOnClickListener { parentActivity.redirectToProductPage(itemCurrent?.id.toString(), "Home Page") }
        } else holder.loading.startShimmerAnimation()
    }

    /**
     * Maps a format type to its icon; for example, "ebook" gives ic_e_book, while any unknown
     * value such as "podcast" gives ic_audio.
     */
    private fun getDrawableProductType(formatType: String) = when(formatType) {
        "audiobook" -> R.drawable.ic_audio
        "ebook" -> R.drawable.ic_e_book
        "course" -> R.drawable.ic_course
        "article" -> R.drawable.ic_article
        "summary" -> R.drawable.ic_summary
        else -> R.drawable.ic_audio
    }
}
