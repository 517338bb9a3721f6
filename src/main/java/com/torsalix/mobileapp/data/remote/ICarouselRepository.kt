/*
 * Retrofit endpoints that list product carousels or fetch one carousel by id.
 */
package com.torsalix.mobileapp.data.remote

import com.torsalix.mobileapp.data.local.models.Carousel
import com.torsalix.mobileapp.data.local.response.CarouselsResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ICarouselRepository {
    /**
     * The quantity of 12 is fixed in the URL, so callers cannot change it.
     */
    @GET("v2/carousel-products/?context_type=app&quantity=12")

    fun get() : Call<CarouselsResponse>

    @GET("v2/carousel-products/{carouselId}/?context_type=app")
    fun getCarousel(@Path("carouselId") carouselId: Long) : Call<Carousel>

}
