// Stand-in for the Algolia Kotlin client 1.x (com.algolia.search): a search answer; each hit is
// the record as a JSON object, read as a map of its attributes.
package com.algolia.search.model.response

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Only the hits; the library's answer also carries hit counts and paging.
 */
class ResponseSearch(val hits: List<Hit>) {

    class Hit(val json: JsonObject) : Map<String, JsonElement> by json
}
