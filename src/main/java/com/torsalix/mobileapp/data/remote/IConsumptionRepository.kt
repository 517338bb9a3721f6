/*
 * Reads consumption data and uploads new entries through the same URL.
 */
package com.torsalix.mobileapp.data.remote

import com.google.gson.JsonArray
import com.torsalix.mobileapp.data.local.response.ConsumptionResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface IConsumptionRepository {
    @GET("consumption/?context_type=app")
    fun get() : Call<ConsumptionResponse>

    /**
     * Sends a raw JSON array; the Void type means the response body is ignored.
     */
    @POST("consumption/?context_type=app")
    fun post(@Body consumptionArray: JsonArray) : Call<Void>
}
