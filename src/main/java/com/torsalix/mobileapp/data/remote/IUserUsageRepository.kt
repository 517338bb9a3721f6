/*
 * Posts a UserUsageRequest, serialized as the body by the Retrofit converter, and reads back a
 * UserUsageResponse.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.request.UserUsageRequest
import com.torsalix.mobileapp.data.local.response.UserUsageResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IUserUsageRepository{
    @POST("user-usage/?context_type=app")
    fun postUserUsage(@Body userUsage:UserUsageRequest) : Call<UserUsageResponse>

}
