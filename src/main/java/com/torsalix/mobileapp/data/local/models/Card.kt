/*
 * Card record stored in Realm and keyed by id, with Gson mapping the snake_case JSON names onto
 * camelCase properties.
 */
package com.torsalix.mobileapp.data.local.models

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm subclasses model classes, so this must stay open; all constructor parameters have
 * defaults, which gives Kotlin a no-argument constructor.
 */
@SuppressLint("ParcelCreator")
open class Card(
        @PrimaryKey
        var id: Long = 0,
        var year: Int = 0,
        var month: Int = 0,
        @SerializedName("four_last_numbers")
        var fourLastNumbers: String = "",
        var cpf: String? = "",
        var brand: String = "",
        @SerializedName("first_name")
        var firstName: String = "",
        @SerializedName("last_name")
        var lastName: String = "",
        var status: Boolean = false,
        @SerializedName("card_type")
        var cardType: String = "",
        var profile: Long = 0,
        @SerializedName("is_primary")
        var isPrimary: Boolean = false
) : RealmObject()
