/*
 * Gives the app one shared gateway to the backend. Each accessor returns a repository proxy that
 * the shared RetrofitSingleton builds on first use and then keeps. All proxies send through the
 * same OkHttp client, so a token set with setTOKEN is carried by every later request from any
 * repository.
 */
package com.torsalix.mobileapp.data.remote

import android.os.Handler
import android.os.Looper
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend client: one Retrofit (Gson) for the base URL in R.string.api_base_url, and one
 * instance of each repository, made on first use.
 */
object ApiService {

    /**
     * Shared by all the repositories below, so they share one token and one Retrofit instance.
     */
    val retrofitSingleton = RetrofitSingleton()

    /**
     * Each proxy is created at the first call to its accessor. Kotlin's lazy is synchronized by
     * default, so concurrent first calls still yield a single instance.
     */
    private val profileRepository by lazy { retrofitSingleton.create(IProfileRepository::class.java) }
    private val productFormatRepository by lazy { retrofitSingleton.create(IProductFormatRepository::class.java) }
    private val keysRepository by lazy { retrofitSingleton.create(IKeysRepository::class.java) }
    private val listsRepository by lazy { retrofitSingleton.create(IListsRepository::class.java) }
    private val streamingRepository by lazy { retrofitSingleton.create(IStreamingRepository::class.java) }
    private val billingRepository by lazy { retrofitSingleton.create(IBillingRepository::class.java) }
    private val recentRepository by lazy { retrofitSingleton.create(IRecentRepository::class.java) }
    private val carouselRepository by lazy { retrofitSingleton.create(ICarouselRepository::class.java) }
    private val categoriesListRepository by lazy { retrofitSingleton.create(ICategoriesListRepository::class.java) }

    fun profile(): IProfileRepository = profileRepository

    fun productFormat(): IProductFormatRepository = productFormatRepository

    fun key(): IKeysRepository = keysRepository

    fun lists(): IListsRepository = listsRepository

    fun streaming(): IStreamingRepository = streamingRepository

    fun billingRepository(): IBillingRepository = billingRepository

    fun recent(): IRecentRepository = recentRepository

    fun carousel(): ICarouselRepository = carouselRepository

    fun categories(): ICategoriesListRepository = categoriesListRepository

    /**
     * Holds the Retrofit instance and the API token, sent with every request as
     * "Authorization: Bearer <TOKEN>".
     */
    class RetrofitSingleton {

        @JvmField
        var TOKEN: String = ""

        /**
         * Takes effect on the next request sent, even after the client has been built.
         */
        fun setTOKEN(token: String) {
            TOKEN = token
        }

        /**
         * Built on the first create call, not at construction. The base URL is read at that
         * moment, so ThePilgrimApplication.getInstance() must already be non-null or the !!
         * throws.
         */
        private val retrofit: Retrofit by lazy {
            // The interceptor reads TOKEN each time a request is sent. While it is empty the
            // header goes out as "Bearer " alone, and header() replaces any Authorization the
            // caller set.
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .header("Authorization", "Bearer $TOKEN")
                            .build()
                    )
                }
                .build()
            Retrofit.Builder()
                .baseUrl(ThePilgrimApplication.getInstance()!!.getString(R.string.api_base_url))
                .client(client)
                // Answers reach the callers on the main thread, as Retrofit does on Android.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        /**
         * Each call asks Retrofit for a proxy of the given interface; the lazy fields above keep
         * one per repository.
         */
        fun <T> create(service: Class<T>): T = retrofit.create(service)
    }
}
