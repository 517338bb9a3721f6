/*
 * Declares Retrofit endpoints for author data: one call fetches the general author list, the other
 * the authors offered during onboarding.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.response.AuthorResponse
import com.torsalix.mobileapp.data.local.response.AuthorsOnBoardingResponse

import retrofit2.Call
import retrofit2.http.GET

interface IAuthorsRepository {

    @GET("v2/authors")
    fun get() : Call<AuthorResponse>

    @GET("v2/node/onboarding/authors")
    fun getOnBoardingAuthors() : Call<AuthorsOnBoardingResponse>
}
