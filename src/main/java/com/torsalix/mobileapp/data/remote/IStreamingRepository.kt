package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.StreamingPath

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The value is passed as already encoded, so a "/" in streamingPath stays a path separator.
 */
interface IStreamingRepository {
    @GET("{streamingPath}")
    fun getTempStreamingPath(@Path(value = "streamingPath", encoded = true) streamingPath: String) : Call<StreamingPath>

}
