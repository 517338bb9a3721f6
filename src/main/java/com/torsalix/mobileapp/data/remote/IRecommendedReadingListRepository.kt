/*
 * Fetches recommended reading lists, parsed into a RecommendedReadingResponse by the configured
 * converter.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.response.RecommendedReadingResponse

import retrofit2.Call
import retrofit2.http.GET

interface IRecommendedReadingListRepository{

    @GET("v2/node/recommended-reading-lists")
    fun get() : Call<RecommendedReadingResponse>
}
