/*
 * Network side of planning sync. PlanningAssessmentsSynchronizationStep posts all pending
 * additions in one setPlanningAssessments call and calls removePlanningAssessment once per pending
 * deletion. It may then fetch the full list, which ApiPlanningAssessmentMapper turns into models.
 */
package com.jaldevan.balthazar.android.memberData.planning.network

import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment

interface IPlanningNetworkService : DataModuleRetrofitPlugin {

    suspend fun getPlanningAssessments(): List<ApiPlanningAssessment>

    suspend fun setPlanningAssessments(planingAssessments: List<PlanningAssessment>)

    suspend fun removePlanningAssessment(planningAssessment: PlanningAssessment)
}
