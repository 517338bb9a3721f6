// Stand-in for the Algolia Kotlin client 1.x (com.algolia.search): the application id.
package com.algolia.search.model

/**
 * Compared by identity here; the library's ApplicationID is a data class.
 */
class ApplicationID(val raw: String)
