/*
 * One page of authors, with a next value that defaults to an empty string.
 */
package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.Author

import java.util.ArrayList

data class AuthorResponse(
    var results: ArrayList<Author> = ArrayList(),
    var next: String = ""
)
