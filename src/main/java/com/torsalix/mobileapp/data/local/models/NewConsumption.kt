/*
 * Event record of ids, an operation name, a Firebase Timestamp and a Long position.
 */
package com.torsalix.mobileapp.data.local.models

import com.google.firebase.Timestamp

data class NewConsumption(
    var user_id: String,
    var chapter_id:String,
    var product_format_id:String,
    var operation: String,
    var event_time:Timestamp,
    var position:Long
)
