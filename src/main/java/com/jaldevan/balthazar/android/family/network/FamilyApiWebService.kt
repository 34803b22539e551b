/*
 * Declares the Retrofit calls for the family actions and the profile fetch. Each path starts with
 * a slash, so it resolves from the host root of the base URL and drops any path the base URL has.
 */
package com.jaldevan.balthazar.android.family.network

import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Bodies of the family calls are not read: FamilyService reloads the profile after each of them.
 */
interface FamilyApiWebService {

    @POST("/createFamily")
    suspend fun createFamily(): Response<Unit>

    @POST("/joinFamily")
    suspend fun joinFamily(@Body parameters: Map<String, String>): Response<Unit>

    @POST("/updateFamily")
    suspend fun updateFamily(@Body parameters: Map<String, @JvmSuppressWildcards Any?>): Response<Unit>

    @POST("/removeFromFamily")
    suspend fun removeFromFamily(@Body parameters: Map<String, String?>): Response<Unit>

    @GET("/profile")
    suspend fun getProfile(): Response<List<ApiProfileField?>>
}
