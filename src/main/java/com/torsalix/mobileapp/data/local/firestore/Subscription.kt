/*
 * Subscription record whose fields all have defaults, so it can be created without arguments.
 */
package com.torsalix.mobileapp.data.local.firestore

import com.google.firebase.Timestamp

class Subscription {
    var expires_at : Timestamp? = null
    var user_code : String = ""
    var OS : String = ""
    var status : SubscriptionStatus = SubscriptionStatus()
    var test : String = ""
}
