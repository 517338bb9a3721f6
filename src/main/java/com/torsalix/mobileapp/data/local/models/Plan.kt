/*
 * Realm entity keyed by id; all-default parameters supply the no-argument constructor Realm
 * requires.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Plan   ( @PrimaryKey
                    var id: Long =0,
                    var name: String = "",
                    var price: Long = 0):RealmObject(){
}
