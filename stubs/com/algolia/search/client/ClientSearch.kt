// Stand-in for the Algolia Kotlin client 1.x (com.algolia.search): the search client, which hands
// out one Index per index name.
package com.algolia.search.client

import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.IndexName

class ClientSearch(
    val applicationID: ApplicationID,
    val apiKey: APIKey
) {

    fun initIndex(indexName: IndexName): Index = Index(this, indexName)
}
