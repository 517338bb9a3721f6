/*
 * Wraps an author list, and every parameter has a default, so Kotlin also generates a no-argument
 * constructor.
 */
package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.Author

import java.util.ArrayList

data class AuthorsOnBoardingResponse(
    var authors: ArrayList<Author> = ArrayList()
)
