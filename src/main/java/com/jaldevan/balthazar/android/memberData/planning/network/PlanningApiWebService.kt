/*
 * Retrofit definitions of the planning endpoints; wrapping results in Response hands the HTTP
 * status to the caller instead of throwing on error codes.
 */
package com.jaldevan.balthazar.android.memberData.planning.network

import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PlanningApiWebService {

    @GET("/planningAssessments")
    suspend fun getPlanningAssessments(): Response<List<ApiPlanningAssessment>>

    @POST("/planningAssessments")
    suspend fun setPlanningAssessments(@Body planningAssessments: List<ApiPlanningAssessment>): Response<Unit>

    /**
     * The uuid fills the path segment; Retrofit throws when it is null, before any request is
     * made.
     */
    @DELETE("/planningAssessments/{uuid}")
    suspend fun removePlanningAssessments(@Path("uuid") uuid: String?): Response<Unit>
}
