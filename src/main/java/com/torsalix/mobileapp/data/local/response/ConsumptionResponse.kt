package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.Consumption

import java.util.ArrayList

/**
 * One page of consumption records, where next and previous default to the literal text "null,"
 * rather than an empty string.
 */
data class ConsumptionResponse(
    var count: Int = 0,
    var next: String = "null,",
    var previous: String = "null,",
    var results: ArrayList<Consumption> = ArrayList()
)
