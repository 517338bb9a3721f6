/*
 * Realm-stored record; SerializedName annotations map three properties to snake_case JSON keys
 * when Gson converts it.
 */
package com.torsalix.mobileapp.data.local.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.joda.time.DateTime
import java.util.UUID

/**
 * Each construction stamps date with the current ISO time and correlationId with a new random
 * UUID, while id defaults to 0.
 */
open class Consumption(
        @PrimaryKey
        var id: Long = 0,
        @SerializedName("last_location")
        var lastLocation: String ="",
        @SerializedName("last_position")
        var lastPosition: Long = 0,
        var date: String = DateTime.now().toDateTimeISO().toString(),
        var chapter: Long = 0,
        @SerializedName("correlation_id")
        var correlationId: String = UUID.randomUUID().toString()
): RealmObject()
