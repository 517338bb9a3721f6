/*
 * Realm-stored subscription record keyed by id, holding status text and optional plan and card
 * objects.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Subscription(

    @PrimaryKey
    var id: Long = 0,

    var status: String = "",

    var owner: String = "",

    var cancelationScheduling: String = "",

    var plan: Plan? = Plan(),

    var card: Card? = Card(),

    var expiresAt: String? = "",

    var canceledAt: String? = ""

) : RealmObject() {

    /**
     * Accepts exactly the statuses active, canceled and in_trial, so the empty default and any
     * other value give false.
     */
    fun isValidPilgrimSubscriber(): Boolean {
        return when (status) {
            "active", "canceled", "in_trial" -> true
            else -> false
        }
    }
}
