// Stand-in for the Algolia Kotlin client 1.x (com.algolia.search): the name of an index.
package com.algolia.search.model

/**
 * Compared by identity here; the library's IndexName is a data class.
 */
class IndexName(val raw: String)
