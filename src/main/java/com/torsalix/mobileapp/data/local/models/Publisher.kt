/*
 * Realm-stored publisher keyed by id; name and avatar are non-null and default to empty.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Publisher(
        @PrimaryKey
        var id: Long = 0,
        var name: String = "",
        var avatar: String = ""
 ) : RealmObject()
