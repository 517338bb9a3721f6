/*
 * Two status flags: front defaults to false, while back is nullable and starts null.
 */
package com.torsalix.mobileapp.data.local.firestore

data class SubscriptionStatus(
        var front: Boolean = false,
        var back: Boolean? = null)
