/*
 * Fetches onboarding formats and parses them into a Profile, as the onboarding categories endpoint
 * does.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.Profile

import retrofit2.Call
import retrofit2.http.GET

interface IProductFormatsRepository {
    @GET("v2/node/onboarding/formats")

    fun get() : Call<Profile>
}
