/*
 * Gson-mapped recommended reading entry, not stored in Realm; only authorName uses a different
 * JSON key, author_name.
 */
package com.torsalix.mobileapp.data.local.models

import com.google.gson.annotations.SerializedName

data class RecommendedReading (
        var id: Int = 0,
        var order: Int = 0,
        var avatar: String = "",
        var cover: String = "",
        var author: String = "",
        @SerializedName("author_name")
        var authorName: String = "",
        var description: String = ""
)
