package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.SimpleProductFormat

import io.realm.RealmList

/**
 * One thematic list with its product formats.
 */
class ThematicListResponse(
    var id: Long = 0,
    var title: String = "",
    var products_format: RealmList<SimpleProductFormat>? = RealmList()
)
