package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.DecryptorKey

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The path segment is chapterId although the parameter is named productId; the value fills
 * chapterId.
 */
interface IKeysRepository {
    @GET("chapter/{chapterId}/keys/?context_type=app")
    fun getKey(@Path("chapterId") productId: Long) : Call<DecryptorKey>
}
