package com.torsalix.mobileapp.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.torsalix.mobileapp.R

import io.supercharge.shimmerlayout.ShimmerLayout

/**
 * Every field keeps findViewById's platform type: it is null when an id is missing, so one holder
 * can serve layouts that lack some of these views, while callers use the views their layout has.
 */
class ProductViewHolder(view:View) : RecyclerView.ViewHolder(view) {
    // Lookups run once per holder, not on each bind.
    internal var productCover = view.findViewById<ImageView>(R.id.simpleProductImageCover)
    internal var downloadedImage = view.findViewById<ImageView>(R.id.downloadedImage)
    internal var productTypeIcon = view.findViewById<ImageView>(R.id.simpleProductTypeIcon)
    internal var productTitle = view.findViewById<TextView>(R.id.simpleProductTitle)
    internal var productAuthor = view.findViewById<TextView>(R.id.simpleProductAuthorText)
    internal var progressBar = view.findViewById<ProgressBar>(R.id.simpleProductTitleProgressBar)
    internal var progressText = view.findViewById<TextView>(R.id.simpleProductTitleProgressText)
    // layout and productCoverCard look up the same id, so both point to the same card or are
    // both null.
    internal var layout = view.findViewById<CardView>(R.id.carouselProductCoverCard)
    internal var loading = view.findViewById<ShimmerLayout>(R.id.loading)
    internal var productCoverCard = view.findViewById<MaterialCardView>(R.id.carouselProductCoverCard)
    internal var parentLayout = view.findViewById<LinearLayout>(R.id.carouselProductMainLayout)
}
