/*
 * Realm-persisted record keyed by id that owns a list of SimpleProductFormat objects.
 */
package com.torsalix.mobileapp.data.local.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class List : RealmObject() {
    @PrimaryKey
    var id: Long = 0
    var title: String = ""
    var type: String = ""
    var background_image: String = ""
    /**
     * Gson reads this from products_format; Realm ignores the annotation.
     */
    @SerializedName("products_format")
    var products_format: RealmList<SimpleProductFormat>? = RealmList()
}
