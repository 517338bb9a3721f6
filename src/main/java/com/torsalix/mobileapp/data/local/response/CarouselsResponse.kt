/*
 * One page of carousels, with a total count and next and previous values.
 */
package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.Carousel

import java.util.ArrayList

class CarouselsResponse(
    var count: Long = 0,
    var next: String = "",
    var previous: String = "",
    var results: ArrayList<Carousel> = ArrayList()
)
