package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.StreamingPath

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Retrofit URL-encodes the value, so a "/" in streamingPath is escaped rather than kept as a path
 * separator.
 */
interface IStreamingRepository {
    @GET("{streamingPath}")
    fun getTempStreamingPath(@Path("streamingPath") streamingPath: String) : Call<StreamingPath>

}
