/*
 * Fetches the profile as a Profile object for the app context.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.Profile

import retrofit2.Call
import retrofit2.http.GET

interface IProfileRepository {
    @GET("profile/?context_type=app")
    fun get() : Call<Profile>
}
