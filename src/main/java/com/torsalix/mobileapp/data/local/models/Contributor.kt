/*
 * Realm-stored entry keyed by id; Gson maps typeContribution to type_contribution.
 */
package com.torsalix.mobileapp.data.local.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * All-default parameters provide the no-argument constructor Realm requires.
 */
open class Contributor (
    @PrimaryKey
    var id: Long = 0,
    var name: String = "",
    @SerializedName("type_contribution")
    var typeContribution: String = "",
    var avatar: String = "",
    var description: String = ""
) : RealmObject()
