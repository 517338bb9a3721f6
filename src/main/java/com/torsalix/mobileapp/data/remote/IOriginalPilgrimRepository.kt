/*
 * Fetches recent items filtered with from=home, returning a RecentFromHomeResponse.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.response.RecentFromHomeResponse

import retrofit2.Call
import retrofit2.http.GET

interface IOriginalPilgrimRepository {
    @GET("v2/recents/?from=home")
    fun getFromHome() : Call<RecentFromHomeResponse>
}
