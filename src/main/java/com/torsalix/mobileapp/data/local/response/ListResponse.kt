/*
 * One page of lists, where count defaults to 1 and results has no default, so it must always be
 * passed.
 */
package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.List

import java.util.ArrayList

/**
 * List here is the imported models.List, not Kotlin's List.
 */
class ListResponse(
    var count: Long = 1,
    var next: String = "",
    var previous: String = "",
    var results: ArrayList<List>
)
