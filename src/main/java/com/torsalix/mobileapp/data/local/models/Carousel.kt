/*
 * Carousel model holding its product formats in a RealmList, which defaults to an empty list
 * rather than null.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmList

open class Carousel(
        var id: Long = 0,
        var title: String? = "",
        var type: String? = "",
        var background_image: String? = "",
        var products_format: RealmList<SimpleProductFormat> = RealmList()
)
