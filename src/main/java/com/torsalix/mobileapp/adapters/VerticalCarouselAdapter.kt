/*
 * Binds product summaries into list rows that show a title, an author, a format icon, a cover
 * image and a downloaded marker, plus reading progress when the adapter is built for the recent
 * list. While the supplied list is empty, the adapter reports four placeholder rows that only run
 * a shimmer animation. A tap on either the row or the cover opens the product page when the device
 * is online. When offline, the page opens only if a ProductFormat with the same id is stored in
 * the default Realm; otherwise a no-connection toast is shown.
 */
package com.torsalix.mobileapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.viewholders.ProductViewHolder
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.getAssetByFromUrl
import com.torsalix.mobileapp.util.getDownloadsId
import com.torsalix.mobileapp.util.hasInternetConnection

import io.realm.Realm
import io.realm.RealmList

/**
 * origin is passed unchanged to redirectToProductPage, and isRecent turns on the progress bar and
 * percentage text for every row, placeholders included.
 */
class VerticalCarouselAdapter(
    private val origin: String,
    private val parentActivity: MainActivity,
    private val list: RealmList<SimpleProductFormat>,
    private val isRecent:Boolean = false
) :
    RecyclerView.Adapter<ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_library_product,
                parent,
                false
            )
        )
    }

    /**
     * An empty list yields four shimmer placeholder rows instead of zero, so the carousel never
     * collapses; otherwise there is one row per product.
     */
    override fun getItemCount(): Int {
        return (if (list.isEmpty()) {
            4
        } else {
            list.size
        })
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        if (list.isNotEmpty()) {
            // A recycled holder may come from a placeholder row whose shimmer is still running, so
            // it is stopped before real data is shown.
            holder.loading.stopShimmerAnimation()
            val product = list[position]
            holder.productTitle.text = product?.title
            holder.productAuthor.text = product?.author

            // The format type is lowercased so that a value like "Ebook" matches "ebook"; a null
            // type becomes an empty string and falls through to the default icon.
            holder.productTypeIcon.setImageDrawable(
                parentActivity.getDrawable(
                    getDrawableProductType(
                        product?.formatType?.lowercase() ?: ""
                    )
                )
            )

            // DiskCacheStrategy.ALL keeps both the original and the transformed cover on disk, so
            // reopened rows can reload the cover from the disk cache.
            Glide.with(parentActivity)
                .load(getAssetByFromUrl(product?.coverPath ?: ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.productCover)

            // The product and origin captured here are those of this position at bind time.
            holder.parentLayout.setOnClickListener {
                val hasConnection = parentActivity.hasInternetConnection()

                if (hasConnection) {
                    parentActivity.redirectToProductPage(product?.id.toString(), origin)
                } else {
                    // use closes the Realm instance after the query; findFirst yields null when no
                    // ProductFormat has this id, and only that null check decides between redirect
                    // and toast.
                    val item = Realm.getDefaultInstance().use { it.where(ProductFormat::class.java)
                        .equalTo(
                            "id",
                            product?.id
                        )
                        .findFirst() }

                    if (item != null) {
                        parentActivity.redirectToProductPage(product?.id.toString(), origin)
                    } else {
                        parentActivity.showNormalToast(
                            parentActivity,
                            R.string.error_no_network_connection
                        )
                    }
                }
            }

            // The cover repeats the row's listener because it receives its own clicks, so taps on
            // it do not reach parentLayout.
            holder.productCover.setOnClickListener {
                val hasConnection = parentActivity.hasInternetConnection()

                if (hasConnection) {
                    parentActivity.redirectToProductPage(product?.id.toString(), origin)
                } else {
                    val item = Realm.getDefaultInstance().use { it.where(ProductFormat::class.java)
                        .equalTo(
                            "id",
                            product?.id
                        )
                        .findFirst() }

                    if (item != null) {
                        parentActivity.redirectToProductPage(product?.id.toString(), origin)
                    } else {
                        parentActivity.showNormalToast(
                            parentActivity,
                            R.string.error_no_network_connection
                        )
                    }
                }
            }


            // The marker is visible only when this product's id is in the collection returned by
            // getDownloadsId.
            holder.downloadedImage.visibility = if (getDownloadsId(parentActivity).contains(product?.id)) View.VISIBLE else View.GONE

            if(isRecent){
                // percentage is a fraction, for example 0.375 * 100 = 37.5, which toInt truncates
                // to 37 for both the bar and the text; in recent mode a null product or percentage
                // throws here.
                val percentageInt = ((product?.percentage!! * 100)).toInt()
                holder.progressBar.visibility = View.VISIBLE
                holder.progressText.visibility = View.VISIBLE

                holder.progressBar.progress = percentageInt
                holder.progressText.text = parentActivity.getString(R.string.percentage_completed, percentageInt.toString())
            }

        } else {
            // Placeholder rows in recent mode also reveal the progress views next to the shimmer.
            if(isRecent){
                holder.progressBar.visibility = View.VISIBLE
                holder.progressText.visibility = View.VISIBLE
            }
            holder.loading.startShimmerAnimation()
        }

    }

    /**
     * Any unmatched type, including the empty string from a null formatType, gets the same audio
     * icon as "audiobook".
     */
    private fun getDrawableProductType(formatType: String): Int {
        return when (formatType) {
            "summary" -> R.drawable.ic_summary
            "course" -> R.drawable.ic_course
            "article" -> R.drawable.ic_article
            "ebook" -> R.drawable.ic_e_book
            "audiobook" -> R.drawable.ic_audio
            else -> {
                R.drawable.ic_audio
            }
        }
    }
}
