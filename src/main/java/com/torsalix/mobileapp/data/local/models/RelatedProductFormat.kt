/*
 * Realm-stored product format keyed by id and parsed by Gson, where formatType reads the JSON key
 * format_type; fields default to zero or empty.
 */
package com.torsalix.mobileapp.data.local.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RelatedProductFormat (
        @PrimaryKey
        var id: Long = 0,
        var name: String = "",
        @SerializedName("format_type")
        var formatType: String = "",
        var description: String = "",
        var avatar: String = ""
) : RealmObject()
