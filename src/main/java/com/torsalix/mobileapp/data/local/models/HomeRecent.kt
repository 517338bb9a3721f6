/*
 * Gson-mapped record whose fields each bind to the snake_case JSON key named in @SerializedName;
 * @Expose marks every field for Gson setups that exclude unexposed fields. Only title is nullable.
 */
package com.torsalix.mobileapp.data.local.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HomeRecent(
    @Expose @SerializedName("id") var id: Int = 0,
    @Expose @SerializedName("title") var title: String? = "",
    @Expose @SerializedName("author") var author: String = "",
    @Expose @SerializedName("format_type") var formatType: String = "",
    @Expose @SerializedName("cover_path") var coverPath: String = "",
    @Expose @SerializedName("last_chapter") var lastChapter: String = "",
    @Expose @SerializedName("percentage") var percentage: Int = 0
)
