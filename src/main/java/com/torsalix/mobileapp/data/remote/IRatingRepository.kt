/*
 * Posts a rating as free-form JSON, resolved from the host root.
 */
package com.torsalix.mobileapp.data.remote

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IRatingRepository {
    @POST("/v2/rating/")
    fun post(@Body obj: JsonObject): Call<Void>

}
