/*
 * Fetches onboarding categories and parses the response into a Profile rather than a list type.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.Profile

import retrofit2.Call
import retrofit2.http.GET

interface ICategoriesRepository {
    @GET("v2/node/onboarding/categories")

    fun get() : Call<Profile>
}
