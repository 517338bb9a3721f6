// Stand-in for the Algolia Kotlin client 1.x (com.algolia.search): the API key.
package com.algolia.search.model

/**
 * Compared by identity here; the library's APIKey is a data class.
 */
class APIKey(val raw: String)
