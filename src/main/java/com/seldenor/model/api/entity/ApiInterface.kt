/*
 * Each method takes a full url that replaces the base url, and sends the map as url-encoded form
 * fields.
 */
package com.seldenor.model.api.entity

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/** Form POSTs to the API server, each to the absolute url given. */
interface ApiInterface {
    /**
     * Raw ResponseBody results suit the Retrofit that RetroConnectNew builds without converters.
     */
    @FormUrlEncoded
    @POST
    fun updateTrustBadgeData(@Url url: String, @FieldMap params: Map<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun trustBadges(@Url url: String, @FieldMap params: Map<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun editProfile(@Url url: String, @FieldMap params: Map<String, String>): Call<ResponseBody>
}
