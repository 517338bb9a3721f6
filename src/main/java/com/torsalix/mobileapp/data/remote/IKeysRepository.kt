/*
 * Fetches one chapter's DecryptorKey by its id.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.DecryptorKey

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The key that decrypts one chapter's file.
 */
interface IKeysRepository {
    /**
     * The id is placed in the path, so each chapter needs a separate request.
     */
    @GET("chapter/{chapterId}/keys/?context_type=app")
    fun getKey(@Path("chapterId") chapterId: Long) : Call<DecryptorKey>
}
