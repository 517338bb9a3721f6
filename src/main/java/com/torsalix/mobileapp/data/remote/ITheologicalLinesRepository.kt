/*
 * Fetches onboarding theological lines, also parsed into a Profile like the onboarding categories.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.Profile

import retrofit2.Call
import retrofit2.http.GET

interface ITheologicalLinesRepository {
    @GET("v2/node/onboarding/theological-lines")

    fun get() : Call<Profile>
}
