/*
 * Realm-stored, Gson-parsed product format summary keyed by id; the JSON keys format_type,
 * total_rating and cover_path map to camelCase fields.
 */
package com.torsalix.mobileapp.data.local.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SimpleProductFormat (): RealmObject(){

        @PrimaryKey
        var id: Long = 0
        var title: String = ""
        /**
         * author and coverPath are the only fields typed nullable here.
         */
        var author: String? = ""

        @SerializedName("format_type")
        var formatType: String = ""

        @SerializedName("total_rating")
        var totalRating: Float = 0f

        @SerializedName("cover_path")
        var coverPath: String? = ""

        var percentage: Double = 0.0
        var publisher: String = ""
}
