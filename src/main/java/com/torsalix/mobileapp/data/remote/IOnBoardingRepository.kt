/*
 * Posts onboarding preferences for one profile; the leading slash resolves the URL from the host
 * root, ignoring any base-URL path.
 */
package com.torsalix.mobileapp.data.remote

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface IOnBoardingRepository {

    @POST("/v2/node/onboarding/profiles/{profileId}")
    fun postPreferences(@Path("profileId") profileId: Long, @Body obj: JsonObject) : Call<Void>

}
