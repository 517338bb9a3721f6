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
 * Every field is nullable because findViewById returns null when an id is missing, so one holder
 * can serve layouts that lack some of these views.
 */
class ProductViewHolder(view:View) : RecyclerView.ViewHolder(view) {
    internal var productCover: ImageView?
    internal var productTitle: TextView?
    internal var productTypeIcon: ImageView?
    internal var productAuthor: TextView?
    internal var progressBar: ProgressBar?
    internal var progressText: TextView?
    internal var layout: CardView?
    internal var parentLayout: LinearLayout?
    internal var loading: ShimmerLayout?
    internal var producCoverCard: MaterialCardView?
    internal var downloadedImage:ImageView?

    init {
        // Lookups run once per holder, not on each bind.
        productCover = view.findViewById(R.id.simpleProductImageCover)
        downloadedImage = view.findViewById(R.id.downloadedImage)
        productTypeIcon = view.findViewById(R.id.simpleProductTypeIcon)
        productTitle = view.findViewById(R.id.simpleProductTitle)
        productAuthor = view.findViewById(R.id.simpleProductAuthorText)
        progressBar = view.findViewById(R.id.simpleProductTitleProgressBar)
        progressText = view.findViewById(R.id.simpleProductTitleProgressText)
        // layout and producCoverCard look up the same id, so both point to the same card or are
        // both null.
        layout = view.findViewById(R.id.carouselProductCoverCard)
        loading = view.findViewById(R.id.loading)
        producCoverCard = view.findViewById(R.id.carouselProductCoverCard)
        parentLayout = view.findViewById(R.id.carouselProductMainLayout)
    }
}
