/*
 * Declares the Retrofit endpoints for sponsor infos, the school basket, my future and events. Each
 * method returns an unexecuted Call that the caller must enqueue or execute.
 */
package com.jaldevan.balthazar.android.business.network

import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface BusinessApiWebService {

    @GET("sponsorinfos/{id}")
    fun getSponsor(@Path("id") id: String): Call<ApiSponsorInfo>

    /**
     * A leading slash resolves against the host root and drops any path in the base URL, unlike
     * the relative sponsorinfos and events paths.
     */
    @GET("/schoolBasket")
    fun getSchoolBasket(): Call<List<ApiSponsorInfo>>

    @GET("/myfuture")
    fun getMyFuture(): Call<ApiMyFuture>

    @GET("events")
    fun listEvents(): Call<List<ApiEvent>>

    @GET("events/{id}")
    fun getEvent(@Path("id") id: String): Call<ApiEvent>

}
