/*
 * Retrofit endpoint that fetches the category list; the returned Call sends nothing until it is
 * executed or enqueued.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.response.CategoriesListResponse

import retrofit2.Call
import retrofit2.http.GET

interface ICategoriesListRepository {

    @GET("category/?context_type=app")
    fun get() : Call<CategoriesListResponse>
}
