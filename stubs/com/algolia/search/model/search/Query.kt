// Stand-in for the Algolia Kotlin client 1.x (com.algolia.search): the search parameters the app
// sets.
package com.algolia.search.model.search

class Query(
    val query: String? = null,
    val hitsPerPage: Int? = null
)
