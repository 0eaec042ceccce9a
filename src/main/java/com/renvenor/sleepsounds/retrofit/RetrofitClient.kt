/*
 * Builds one Retrofit instance when the object is first used, with ApiUrls.fallbackHostUrl as the
 * base URL and Gson parsing, and exposes a RetrofitService created from it.
 */
package com.renvenor.sleepsounds.retrofit

import com.renvenor.sleepsounds.api.ApiUrls
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(ApiUrls.fallbackHostUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val service: RetrofitService =
        retrofit.create(RetrofitService::class.java)

    val instance: RetrofitClient = this
}
