/*
 * Fetches help lists and parses them into the same response type used for onboarding authors.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.response.AuthorsOnBoardingResponse

import retrofit2.Call
import retrofit2.http.GET

interface IHelpListRepository{

    @GET("v2/node/help-lists")
    fun getHelpLists() : Call<AuthorsOnBoardingResponse>
}
