/*
 * Retrofit endpoints for product formats: one format by id, text search, fixed-query lists, and
 * the customized and purchased lists.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.data.local.response.ListResponse
import com.torsalix.mobileapp.data.local.response.SimpleProductFormatListResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface IProductFormatRepository {
    @GET("v2/product-format/{productId}/?context_type=app")
    fun get(@Path("productId") productId: Long) : Call<ProductFormat>

    /**
     * The search term is fixed in the URL.
     */
    @GET("v2/product-format/?query=guilherme")
    fun getRandomTestList() : Call<SimpleProductFormatListResponse>

    /**
     * Uses the same URL as IHelpListRepository.getHelpLists, but parses the result as
     * SimpleProductFormatListResponse.
     */
    @GET("v2/node/help-lists")
    fun getHelpLists(

    ) : Call<SimpleProductFormatListResponse>

    @GET("v2/product-format/?context_type=app" )
    fun getOriginals(

    ) : Call<SimpleProductFormatListResponse>

    /**
     * Retrofit turns the CharSequence into text with toString and URL-encodes it as the query
     * parameter.
     */
    @GET("v2/product-format/")
    fun search(
        @Query("query") query : CharSequence,
    ) : Call<SimpleProductFormatListResponse>

    @GET("lists/?filter=customized")
    fun getMyList() : Call<ListResponse>

    @GET("lists/?filter=purchased")
    fun getPurchased() : Call<ListResponse>
}
