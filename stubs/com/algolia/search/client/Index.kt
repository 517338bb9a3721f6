// Stand-in for the Algolia Kotlin client 1.x (com.algolia.search): one index. search() asks the
// app's backend (string resource api_base_url) with
// GET <api_base_url>search/<index name>/?query=<query>&hitsPerPage=<n>, answered as {"hits": [...]}.
package com.algolia.search.client

import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Query
import com.google.firebase.FirebaseApp
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

class Index(
    private val client: ClientSearch,
    val indexName: IndexName
) {

    suspend fun search(query: Query = Query()): ResponseSearch = withContext(Dispatchers.IO) {
        val context = FirebaseApp.getInstance().applicationContext
        // The real client derives its hosts from the application id; here the base address is a
        // string resource read through the default FirebaseApp, whose getInstance throws when none
        // is initialized.
        val baseUrl = context.getString(
            context.resources.getIdentifier("api_base_url", "string", context.packageName)
        )
        var address = baseUrl + "search/" + URLEncoder.encode(indexName.raw, "UTF-8") +
            "/?query=" + URLEncoder.encode(query.query ?: "", "UTF-8")
        if (query.hitsPerPage != null) address += "&hitsPerPage=" + query.hitsPerPage

        val connection = URL(address).openConnection() as HttpURLConnection
        try {
            connection.setRequestProperty("X-Algolia-Application-Id", client.applicationID.raw)
            connection.setRequestProperty("X-Algolia-API-Key", client.apiKey.raw)
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val hits = Json(JsonConfiguration.Stable).parseJson(body).jsonObject.getArray("hits")
            ResponseSearch(hits.map { ResponseSearch.Hit(it.jsonObject) })
        } finally {
            connection.disconnect()
        }
    }
}
