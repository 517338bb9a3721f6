/*
 * Realm-stored, serializable record of one ebook usage event, with user, device, chapter and
 * format ids and a list of CFI strings. Its fields start with defaults, and the constructor gives
 * it a fresh correlation id.
 */
package com.torsalix.mobileapp.data.local.models

import io.realm.RealmList
import io.realm.RealmObject

import java.io.Serializable
import java.util.UUID

open class UserUsageEbook : RealmObject(), Serializable {

    var correlation_id: String = ""

    var date_time_device_leave_page: String? = ""

    var file_name: String? = ""

    var id_user: Int? = 0

    var id_device: String? = ""

    var id_chapter: Int = 0

    var id_product_format: Int = 0

    var id_subscription: Int = 0

    var product_format_purchased: Boolean = false

    /**
     * Defaults to page_turned unless the caller sets another operation.
     */
    var operation_ebook: String? = "page_turned"

    var list_of_cfis: RealmList<String>? = RealmList()

    var time: Double = 0.0

    var os_details: String? = ""

    /**
     * Each new instance gets its own random UUID as correlation_id, replacing the empty default.
     */
    init {
        this.correlation_id = UUID.randomUUID().toString()
    }
}
