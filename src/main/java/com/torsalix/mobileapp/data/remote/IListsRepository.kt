/*
 * Retrofit endpoints for user lists and thematic lists: reading them, creating a list, and adding
 * or removing a product format in a list identified by libraryId.
 */
package com.torsalix.mobileapp.data.remote

import com.google.gson.JsonObject
import com.torsalix.mobileapp.data.local.response.CreateListResponse
import com.torsalix.mobileapp.data.local.response.ListResponse
import com.torsalix.mobileapp.data.local.response.ListsResponse
import com.torsalix.mobileapp.data.local.response.ThematicListResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IListsRepository {
    /**
     * The leading slash makes Retrofit resolve this from the host root, unlike the relative paths
     * here, so any path in the base URL is dropped.
     */
    @GET("/lists")
    fun get() : Call<ListsResponse>

    @GET("thematic-lists/{listId}/")
    fun getThematicList(@Path("listId") listId: Long) : Call<ThematicListResponse>

    /**
     * Both ids go into the path, and the Void type means no response body is read.
     */
    @DELETE("lists/{libraryId}/product_format/{productFormatId}/?context_type=app")
    fun deleteProductOnList(@Path("libraryId") libraryId: Long, @Path("productFormatId") productFormatId: Long) : Call<Void>

    @GET("/thematic-lists")
    fun getThematicLists() : Call<ListResponse>

    @POST("lists/{libraryId}/product_format/?context_type=app")
    fun addProductOnList(@Path("libraryId") libraryId: Long, @Body productId : JsonObject) : Call<Void>

    @POST("lists/")
    fun createDefaultList(@Body listName: JsonObject): Call<CreateListResponse>
}
