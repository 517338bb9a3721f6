/*
 * Binds a horizontal strip of product cards that show progress, using a layout with a progress bar
 * and percentage text. Like the plain carousel adapter, an empty list reports four shimmering
 * placeholders, and hasProgress only decides whether those placeholders show the progress views.
 * Filled cards get a type icon, a Glide cover, a product-page click and the item's percentage
 * scaled to a whole number.
 */
package com.torsalix.mobileapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.viewholders.ProductViewHolder
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.getAssetByFromUrl
import androidx.recyclerview.widget.RecyclerView
import io.realm.RealmList

class HorizontalRecentCarouselAdapter(
    private val parentActivity: MainActivity,
    private val list: RealmList<SimpleProductFormat>,
    private val hasProgress: Boolean = false,
): RecyclerView.Adapter<ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_simple_product_with_progress, parent, false)

        return ProductViewHolder(itemView)
    }

    override fun getItemCount(): Int = if (list.isEmpty()) 4 else list.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        if (list.isNotEmpty()) {
            val itemCurrent = list[position]
            // The progress views are reset to zero and the loading text first; both are
            // overwritten below once the percentage is read.
            holder.progressBar.progress = 0
            holder.progressText.text = parentActivity.getString(R.string.loading)
            holder.productTypeIcon.setImageDrawable(parentActivity.getDrawable(getDrawableProductType(itemCurrent?.formatType ?: "")))

            Glide.with(parentActivity)
                .load(getAssetByFromUrl(itemCurrent?.coverPath ?: ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.productCover)

            holder.layout.setOnClickListener { parentActivity.redirectToProductPage(itemCurrent?.id.toString(), "Home Page") }

            // The percentage is multiplied by 100 and truncated toward zero, so 0.456 becomes 45;
            // a null item or null percentage makes the non-null assertion throw.
            val progress = (itemCurrent?.percentage!! * 100).toInt()

            holder.progressBar.progress = progress
            holder.progressText.text =  parentActivity.getString(R.string.percentage_completed, progress.toString())
        } else {
            // show the progress text and progress bar on the loading placeholders
            if (hasProgress) {
                // Without hasProgress, the placeholders keep whatever visibility the layout gives
                // these views.
                holder.progressBar.visibility = View.VISIBLE
                holder.progressText.visibility = View.VISIBLE
            }
            holder.loading.startShimmerAnimation()
        }
    }

    private fun getDrawableProductType(formatType: String) = when(formatType) {
        "audiobook" -> R.drawable.ic_audio
        "ebook" -> R.drawable.ic_e_book
        "course" -> R.drawable.ic_course
        "article" -> R.drawable.ic_article
        "summary" -> R.drawable.ic_summary
        else -> R.drawable.ic_audio
    }
}
