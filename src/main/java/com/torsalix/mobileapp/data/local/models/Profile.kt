/*
 * Realm-stored user profile keyed by id, with nullable personal fields and a linked subscription;
 * isTester is marked @Ignore, so Realm does not persist it.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

open class Profile(
        @PrimaryKey
        var id: Long = 0,
        var name: String? = "",
        var surname: String? = "",
        var avatar_path: String? = "",
        var email: String? = "",
        var cpf: String? = "",
        var profileType: String? = "",
        var subscription: Subscription? = Subscription(),
        @Ignore
        var isTester: Boolean = false
) : RealmObject(){
        /**
         * True only when a subscription exists and isValidPilgrimSubscriber() returns true;
         * otherwise false.
         */
        val isSubscriber: Boolean
                get() = subscription != null && subscription
                        ?.isValidPilgrimSubscriber() != null && subscription?.isValidPilgrimSubscriber()!!
}
