/*
 * One page of the app's own List models, with next empty by default.
 */
package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.List

import java.util.ArrayList

data class ListsResponse(
    var results: ArrayList<List> = ArrayList(),
    var next: String = ""
)
