/*
 * Fetches recent product formats unfiltered, unlike the home-filtered recents endpoint.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.response.SimpleProductFormatListResponse

import retrofit2.Call
import retrofit2.http.GET

interface IRecentRepository {

    @GET("v2/recents/")
    fun get() : Call<SimpleProductFormatListResponse>
}
