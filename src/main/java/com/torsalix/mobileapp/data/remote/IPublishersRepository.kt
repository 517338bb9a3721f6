/*
 * Fetches publishers as a PublishersResponse from a path relative to the base URL.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.response.PublishersResponse

import retrofit2.Call
import retrofit2.http.GET

interface IPublishersRepository {
    @GET("v2/publisher")

    fun get() : Call<PublishersResponse>
}
