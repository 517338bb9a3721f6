/*
 * Realm transaction that inserts or updates the application's current profile in the transaction's
 * realm.
 */
package com.torsalix.mobileapp.ui.chooseplan

import com.torsalix.mobileapp.ThePilgrimApplication

import io.realm.Realm

internal object SubscriptionProfileTransaction : Realm.Transaction {
    override fun execute(realm: Realm)  {
        realm.insertOrUpdate(ThePilgrimApplication.getInstance()?.profile)
    }
}
