/*
 * One page of publishers, with a next value that defaults to an empty string.
 */
package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.Publisher

import java.util.ArrayList

data class PublishersResponse(
    var results: ArrayList<Publisher> = ArrayList(),
    var next: String = ""
)
