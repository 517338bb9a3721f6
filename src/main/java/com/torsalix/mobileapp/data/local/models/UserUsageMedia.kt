/*
 * Realm-stored, serializable record of one media playback event, with start and end positions,
 * duration, and user, chapter and device ids. Its constructor fills in the correlation id and
 * operation.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmObject

import java.io.Serializable
import java.util.UUID

open class UserUsageMedia : RealmObject(), Serializable {

    var correlation_id: String = ""

    var date_time_device: String = ""

    var initial_position: Int = 0

    var operation_media: String = ""

    var id_subscription: Int = 0

    var product_format_purchased: Boolean = false

    var id_product_format: Int = 0

    var final_position: Int = 0

    var id_user: Int = 0

    var id_chapter: Int = 0

    var id_device: String = ""

    var duration: Int = 0

    /**
     * Each new instance gets its own random UUID correlation_id, operation_media set to listened,
     * and id_device set to the empty string.
     */
    init {
        this.correlation_id = UUID.randomUUID().toString()
        this.operation_media = "listened"
        this.id_device = ""
    }
}
