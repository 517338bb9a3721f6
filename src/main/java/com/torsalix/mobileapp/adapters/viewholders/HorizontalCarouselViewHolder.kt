/*
 * Holds one ConstraintLayout row for a RecyclerView, exposed as layout for binding.
 */
package com.torsalix.mobileapp.adapters.viewholders

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class HorizontalCarouselViewHolder (val layout: ConstraintLayout) : RecyclerView.ViewHolder(layout)
