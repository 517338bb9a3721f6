// Stand-in for the app's REST backend, which cannot be had here: a small HTTP server on loopback that serves the
// endpoints the app calls from the data file data.json beside this file and from what the app sends it (profiles,
// "My list", subscriptions, recents), plus the stored files behind the storage paths (chapters and ebooks sent
// encrypted with their chapter key in the JNCryptor format), an HLS playlist per chapter for streaming, and a search
// over the product records for the Algolia stand-in. A user's ID token is "standin-token:<uid>:<email>" (the Firebase
// Auth stand-in's).
// Started by the app's start (AppRunner) and by tests; alone: see README.
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.cryptonode.jncryptor.AES256JNCryptor
import java.net.InetSocketAddress
import java.net.URLDecoder

object BackendStandIn {
    const val PORT = 8089
    private val data: JsonObject = JsonParser.parseString(resource("data.json").decodeToString()).asJsonObject
    private val products: Map<Long, JsonObject> = data.getAsJsonArray("products").associate { it.asJsonObject["id"].asLong to it.asJsonObject }
    private val profiles = LinkedHashMap<String, JsonObject>()
    private val myLists = HashMap<String, MutableList<Long>>()
    private val recents = HashMap<String, MutableList<Long>>()
    val subscriptions = ArrayList<JsonObject>()
    private var server: HttpServer? = null

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("Backend stand-in on http://127.0.0.1:$PORT/")
    }

    /** Starts the server once per process. */
    @Synchronized
    fun start() {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
            createContext("/") { exchange -> exchange.use { handle(it) } }
            start()
        }
    }

    /** The profile of a user, as the app gets it; null before the user's first call. */
    @Synchronized
    fun profile(email: String): JsonObject? = profiles.values.firstOrNull { it["email"].asString == email }

    /** For tests only: gives the user a subscription with this status (e.g. "active"). */
    @Synchronized
    fun setSubscription(email: String, status: String) {
        profile(email)!!.add("subscription", JsonObject().apply {
            addProperty("id", 1); addProperty("status", status); addProperty("owner", email)
        })
    }

    private fun resource(name: String): ByteArray =
        BackendStandIn::class.java.getResourceAsStream(name)?.use { it.readBytes() } ?: error("missing stand-in file $name")

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = URLDecoder.decode(exchange.requestURI.rawPath, "UTF-8").trim('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val method = exchange.requestMethod
        val segments = path.split('/')
        if (segments[0] == "storage") return file(exchange, path.removePrefix("storage/"))
        if (segments[0] == "hls") return playlist(exchange, segments[1].removeSuffix(".m3u8").toLong())
        if (segments[0] == "search") return send(exchange, 200, search(query["query"].orEmpty(), query["hitsPerPage"]?.toInt() ?: 20))
        // The uid and email are taken straight from the token's text, split on colons, whereas a
        // Firebase ID token is a signed JWT and no check of that kind happens here.
        val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            ?.takeIf { it.startsWith("standin-token:") }?.split(':')
            ?: return send(exchange, 401, message("Authentication credentials were not provided."))
        val uid = user[1]
        val answer: JsonElement? = when {
            method == "GET" && path == "profile" -> profiles.getOrPut(uid) { newProfile(uid, user.getOrElse(2) { "" }) }
            method == "GET" && path == "lists" && query["filter"] == "customized" ->
                listResponse(listOf(list(uid.hashCode().toLong() and 0xffff, "Minha Lista", "customized", myList(uid))))
            method == "GET" && path == "lists" && query["filter"] == "purchased" ->
                listResponse(listOf(list(0, "Comprados", "purchased", emptyList())))
            method == "POST" && segments.size == 3 && segments[0] == "lists" && segments[2] == "product_format" ->
                JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject["product_format"].asLong
                    .takeIf { it in products }?.let { id -> myList(uid).apply { remove(id); add(0, id) }; JsonObject() }
            method == "DELETE" && segments.size == 4 && segments[0] == "lists" && segments[2] == "product_format" ->
                JsonObject().takeIf { myList(uid).remove(segments[3].toLong()) }
            method == "GET" && segments.size == 3 && path.startsWith("v2/product-format/") ->
                products[segments[2].toLongOrNull()]?.let { product ->
                    recents.getOrPut(uid) { ArrayList() }.apply { remove(product["id"].asLong); add(0, product["id"].asLong) }
                    productFormat(product, base(exchange))
                }
            method == "GET" && path == "v2/recents" ->
                JsonObject().apply { add("results", simple(recents[uid].orEmpty())) }
            method == "GET" && segments.size == 3 && segments[0] == "chapter" && segments[2] == "keys" ->
                chapter(segments[1].toLong())?.let { JsonObject().apply { addProperty("id", it["id"].asLong); add("key", it["key"]) } }
            method == "GET" && segments[0] == "streaming" ->
                chapter(segments[1].toLong())?.let { JsonObject().apply { addProperty("url", base(exchange) + "hls/" + it["id"].asString + ".m3u8") } }
            method == "GET" && path == "v2/carousel-products" -> carousels(query["quantity"]?.toInt() ?: 12, query["page"]?.toInt() ?: 1)
            method == "GET" && segments.size == 3 && path.startsWith("v2/carousel-products/") ->
                data.getAsJsonArray("carousels").map { it.asJsonObject }.firstOrNull { it["id"].asString == segments[2] }?.let { carousel(it) }
            method == "GET" && path == "category" -> JsonObject().apply {
                addProperty("count", data.getAsJsonArray("categories").size()); add("results", data.getAsJsonArray("categories"))
            }
            method == "GET" && path == "thematic-lists" ->
                listResponse(data.getAsJsonArray("thematic_lists").map { thematic(it.asJsonObject) })
            method == "GET" && segments.size == 2 && segments[0] == "thematic-lists" ->
                data.getAsJsonArray("thematic_lists").map { it.asJsonObject }.firstOrNull { it["id"].asString == segments[1] }?.let { thematic(it) }
            method == "POST" && path == "android-subscription" ->
                JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject.let { request ->
                    subscriptions.add(request.deepCopy().apply { addProperty("uid", uid) })
                    // The store does not grant access: Google Play has not confirmed anything here.
                    JsonObject().apply { addProperty("id", subscriptions.size); addProperty("status", "pending"); addProperty("owner", uid) }
                }
            else -> null
        }
        if (answer == null) send(exchange, 404, message("Not found.")) else send(exchange, 200, answer)
    }

    private fun myList(uid: String) = myLists.getOrPut(uid) { ArrayList() }

    private fun newProfile(uid: String, email: String) = JsonObject().apply {
        addProperty("id", profiles.size + 1L)
        addProperty("name", email.substringBefore('@'))
        addProperty("surname", "")
        addProperty("email", email)
        addProperty("avatar_path", "")
        addProperty("profileType", "reader")
        addProperty("isTester", false)
        add("subscription", null)
        addProperty("uid", uid)
    }

    private fun chapter(id: Long): JsonObject? = products.values.flatMap { it.getAsJsonArray("chapters") }
        .map { it.asJsonObject }.firstOrNull { it["id"].asLong == id }

    /** The product as v2/product-format sends it: without the chapter keys and the search-only fields, its sample file as a URL. */
    private fun productFormat(product: JsonObject, base: String) = product.deepCopy().apply {
        remove("categories")
        get("sample_file")?.takeIf { it.isJsonPrimitive }?.let { addProperty("sample_file", base + "storage/" + it.asString) }
        getAsJsonArray("chapters").forEach { it.asJsonObject.remove("key") }
    }

    private fun simple(ids: List<Long>) = JsonArray().apply {
        ids.mapNotNull { products[it] }.forEach { p ->
            add(JsonObject().apply {
                addProperty("id", p["id"].asLong)
                addProperty("title", p["product"].asJsonObject["title"].asString)
                addProperty("author", author(p))
                add("format_type", p["format_type"])
                add("total_rating", p["total_rating"])
                add("cover_path", p["cover_path"])
                addProperty("percentage", 0.0)
                addProperty("publisher", p["publisher"].asJsonObject["name"].asString)
            })
        }
    }

    private fun author(p: JsonObject) = p.getAsJsonArray("contributors").map { it.asJsonObject }
        .filter { it["type_contribution"].asString == "author" }.joinToString(", ") { it["name"].asString }

    private fun list(id: Long, title: String, type: String, ids: List<Long>) = JsonObject().apply {
        addProperty("id", id); addProperty("title", title); addProperty("type", type); addProperty("background_image", "")
        add("products_format", simple(ids))
    }

    private fun listResponse(lists: List<JsonObject>) = JsonObject().apply {
        addProperty("count", lists.size); add("results", JsonArray().apply { lists.forEach { add(it) } })
    }

    private fun ids(o: JsonObject) = o.getAsJsonArray("products").map { it.asLong }

    private fun carousel(c: JsonObject) = c.deepCopy().apply { remove("products"); add("products_format", simple(ids(c))) }

    private fun thematic(t: JsonObject) = t.deepCopy().apply { remove("products"); add("products_format", simple(ids(t))) }

    private fun carousels(quantity: Int, page: Int): JsonObject {
        val all = data.getAsJsonArray("carousels").map { it.asJsonObject }
        val pageItems = all.drop((page - 1) * quantity).take(quantity)
        return JsonObject().apply {
            addProperty("count", all.size)
            addProperty("next", if (page * quantity < all.size) "v2/carousel-products/?quantity=$quantity&page=${page + 1}" else "")
            add("results", JsonArray().apply { pageItems.forEach { add(carousel(it)) } })
        }
    }

    /** Product records as the search index holds them, matched on title, contributors and categories. */
    private fun search(text: String, hitsPerPage: Int): JsonObject {
        val formatNames = mapOf("ebook" to "Ebook", "summary" to "Resumo", "audiobook" to "Audiolivro", "article" to "Artigo", "course" to "Curso")
        val categories = data.getAsJsonArray("categories").associate { it.asJsonObject["id"].asLong to it.asJsonObject["name"].asString }
        val hits = products.values.filter { p ->
            val words = listOf(p["product"].asJsonObject["title"].asString) + p.getAsJsonArray("contributors").map { it.asJsonObject["name"].asString } +
                p.getAsJsonArray("categories").mapNotNull { categories[it.asLong] }
            // A product matches when the trimmed text is a case-insensitive substring of its
            // title, of a contributor's name or of a category name, and a blank text matches all;
            // hits keep data.json order, with none of Algolia's ranking, typo tolerance or paging.
            text.isBlank() || words.any { it.contains(text.trim(), ignoreCase = true) }
        }.take(hitsPerPage).map { p ->
            JsonObject().apply {
                addProperty("id", p["id"].asLong)
                addProperty("product_title", p["product"].asJsonObject["title"].asString)
                addProperty("product_format_type", formatNames[p["format_type"].asString])
                add("cover_path", p["cover_path"])
                add("product_contributors", p["contributors"])
            }
        }
        // The response holds only hits, and each hit keys its record by id, while an Algolia
        // response also carries nbHits, page and nbPages, and each Algolia hit carries an
        // objectID.
        return JsonObject().apply { add("hits", JsonArray().apply { hits.forEach { add(it) } }) }
    }

    /** A stored file; chapter files go out encrypted with their chapter's key, as the app stores and decrypts them. */
    private fun file(exchange: HttpExchange, path: String) {
        val bytes = try { resource("files/$path") } catch (e: IllegalStateException) { return send(exchange, 404, message("Not found.")) }
        val key = products.values.flatMap { it.getAsJsonArray("chapters") }.map { it.asJsonObject }
            .firstOrNull { it["storage_path"].asString == path }?.get("key")?.asString
        val body = if (key == null) bytes else AES256JNCryptor().encryptData(bytes, key.toCharArray())
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** A chapter's HLS media playlist: one segment, the chapter's file, lasting as long as its WAV data. */
    private fun playlist(exchange: HttpExchange, chapterId: Long) {
        val path = chapter(chapterId)?.get("storage_path")?.asString ?: return send(exchange, 404, message("Not found."))
        val wav = java.nio.ByteBuffer.wrap(resource("files/$path")).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        var at = 12
        while (String(wav.array(), at, 4, Charsets.US_ASCII) != "data") at += 8 + wav.getInt(at + 4)
        val seconds = wav.getInt(at + 4).toDouble() / wav.getInt(28)
        val body = ("#EXTM3U\n#EXT-X-TARGETDURATION:${Math.ceil(seconds).toInt()}\n#EXTINF:$seconds,\n" +
            "${base(exchange)}storage/$path\n#EXT-X-ENDLIST\n").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/vnd.apple.mpegurl")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun base(exchange: HttpExchange) = "http://${exchange.requestHeaders.getFirst("Host")}/"

    private fun message(text: String) = JsonObject().apply { addProperty("detail", text) }

    private fun send(exchange: HttpExchange, status: Int, body: JsonElement) {
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
