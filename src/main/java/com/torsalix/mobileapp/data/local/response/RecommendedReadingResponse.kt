package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.RecommendedReading

import java.util.ArrayList

/**
 * The recommended reading lists.
 */
class RecommendedReadingResponse(
    var results: ArrayList<RecommendedReading> = ArrayList()
)
