/*
 * Realm-stored string value keyed by a Long primary key id.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class DecryptorKey(
    @PrimaryKey
    var id: Long = 0,
    var key: String = ""
) : RealmObject()
