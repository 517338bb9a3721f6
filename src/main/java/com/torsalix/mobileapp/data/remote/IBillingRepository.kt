/*
 * Retrofit POST endpoints that report a new subscription, or a failed attempt with free-form
 * observations, both expecting a Subscription back.
 */
package com.torsalix.mobileapp.data.remote

import com.google.gson.JsonObject
import com.torsalix.mobileapp.data.local.models.Subscription
import com.torsalix.mobileapp.data.local.request.BillingNewSubscriptionRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IBillingRepository {

    @POST("android-subscription/?context_type=app")
    fun registerNewSubscription(@Body billingModel: BillingNewSubscriptionRequest): Call<Subscription>

    /**
     * Accepts any JSON object, so callers choose the error fields.
     */
    @POST("subscription-error/?context_type=app")
    fun registerNewSubscriptionOnError(@Body observations : JsonObject): Call<Subscription>

}
