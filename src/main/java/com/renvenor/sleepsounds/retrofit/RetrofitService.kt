/*
 * Declares three form-encoded POST calls that send app, user and device fields to paths under
 * scapp/login, resolved against the Retrofit base URL. Each method returns a Retrofit Call, which
 * sends nothing until the caller executes or enqueues it.
 */
package com.renvenor.sleepsounds.retrofit

import com.google.gson.JsonObject
import com.renvenor.sleepsounds.model.a.ResCodeVo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RetrofitService {

    /**
     * Sends the app and user keys, user id, version, language, country, OS version and model, and
     * parses the reply as ResCodeVo.
     */
    @FormUrlEncoded
    @POST("scapp/login/heartbeat1.php")
    fun heartBeat(
        @Field("app_key") appKey:String,
        @Field("user_key") userKey: String,
        @Field("user_id") userId: String,
        @Field("version") version: String,
        @Field("lang") lang: String,
        @Field("country") country: String,
        @Field("os_ver") osVer: String,
        @Field("model") model: String
    ): Call<ResCodeVo>

    /**
     * Sends the same eight fields as heartBeat, but the response body is parsed as JsonObject, not
     * ResCodeVo.
     */
    @FormUrlEncoded
    @POST("scapp/login/login.php")
    fun login(
        @Field("app_key") appKey:String,
        @Field("user_key") userKey: String,
        @Field("user_id") userId: String,
        @Field("version") version: String,
        @Field("lang") lang: String,
        @Field("country") country: String,
        @Field("os_ver") osVer: String,
        @Field("model") model: String
    ): Call<JsonObject>

    /**
     * Sends five fields and omits user_id, lang, os_ver and model; the hit number is sent as a
     * string.
     */
    @FormUrlEncoded
    @POST("scapp/login/hit_count.php")
    fun sendHit(
        @Field("app_key") appKey:String,
        @Field("user_key") userKey: String,
        @Field("version") version: String,
        @Field("hit_no") hitNo: String,
        @Field("country") country: String
    ): Call<ResCodeVo>
}
