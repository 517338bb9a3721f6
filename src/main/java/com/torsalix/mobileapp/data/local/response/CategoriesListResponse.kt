/*
 * Category list wrapper in which only results is public, while count, next and previous stay
 * private and are never read here.
 */
package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.Category

import java.util.ArrayList

class CategoriesListResponse {
    private var count: Long = 0
    private var next: String = ""
    private var previous: String = ""
    var results: ArrayList<Category> = ArrayList()
}
