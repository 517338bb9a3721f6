/*
 * Request body for a new subscription, holding a plan code, an expiry string and free-form JSON
 * observations.
 */
package com.torsalix.mobileapp.data.local.request

import com.google.gson.JsonObject

class BillingNewSubscriptionRequest {
    var plan_code: String = ""
    var expires_at: String = ""
    var observations: JsonObject = JsonObject()
}
