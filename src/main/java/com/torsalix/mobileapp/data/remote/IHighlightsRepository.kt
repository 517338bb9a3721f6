/*
 * Fetches app highlights as a bare JSON array, deserialized straight into an ArrayList of
 * HighlightList.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.HighlightList

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.GET

interface IHighlightsRepository {
    @GET("v2/node/app-highlights")

    fun get() : Call<ArrayList<HighlightList>>
}
