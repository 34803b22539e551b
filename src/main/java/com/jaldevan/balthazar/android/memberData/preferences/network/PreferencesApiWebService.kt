/*
 * Retrofit definitions for reading and posting the member's preferences.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network

import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PreferencesApiWebService {

    @GET("/preferences")
    suspend fun getPreferences(): Response<ApiPreferencesResponse>

    @POST("/preferences")
    suspend fun updateUserPreferences(@Body newValues: Map<String, @JvmSuppressWildcards Any?>): Response<Unit>
}
