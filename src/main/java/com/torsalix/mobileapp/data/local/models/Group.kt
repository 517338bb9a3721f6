/*
 * Realm object with no primary key: a nullable title and Long list.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmList
import io.realm.RealmObject

open class Group : RealmObject() {
    var title: String? = ""
    var chapters: RealmList<Long>? = RealmList()
}
