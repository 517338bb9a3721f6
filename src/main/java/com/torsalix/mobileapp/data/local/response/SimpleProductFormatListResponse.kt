package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.SimpleProductFormat

import io.realm.RealmList

/**
 * A list of product formats, as recents and product-format searches return it.
 */
class SimpleProductFormatListResponse(
    var results: RealmList<SimpleProductFormat>? = RealmList()
)
