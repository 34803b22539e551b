/*
 * Declares the HTTP endpoints of the adaptive feature for Retrofit, which builds the
 * implementation from these annotations; each method returns an unstarted Call that the caller has
 * to enqueue or execute.
 */
package com.jaldevan.balthazar.android.adaptive.network

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallenge
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AdaptiveApiWebService {

    @GET("adaptivenextsteps")
    fun listAdaptiveNextSteps(): Call<List<ApiAdaptiveChapter>>

    @GET("memberAdaptiveValues")
    fun listMemberAdaptiveValues(): Call<List<ApiMemberAdaptiveValue>>

    /**
     * Sends the whole list as one request body, and the response body is ignored, hence
     * Call<Void>.
     */
    @POST("multi-memberAdaptiveValues")
    fun postMemberAdaptiveValues(@Body memberAdaptiveValues:List<ApiMemberAdaptiveValue>): Call<Void>

    @GET("adaptiveChallenges")
    fun listChallenges(): Call<List<ApiChallenge>>
}
