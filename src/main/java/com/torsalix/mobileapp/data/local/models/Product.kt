/*
 * Realm entity keyed by id; unlike title, description may be null.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Product(
    @PrimaryKey
    var id: Long = 0,
    var title: String = "",
    var description: String?= ""
) : RealmObject()
