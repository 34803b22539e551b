/*
 * Fetches, uploads and deletes planning assessments through a Retrofit API that the network
 * manager supplies after construction. The constructor registers the service as a plugin, and
 * initWithRetrofit builds the API and stores the response header inspectors. Every request method
 * reads the lateinit api, so calling one before initWithRetrofit throws.
 */
package com.jaldevan.balthazar.android.memberData.planning.network

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.mappers.ApiPlanningAssessmentInverseMapper
import retrofit2.Retrofit
import timber.log.Timber

class PlanningNetworkService(mainAppNetworkManager: NetworkManager) : IPlanningNetworkService, DataModuleRetrofitPlugin {

    private lateinit var api: PlanningApiWebService
    private var retrofit: Retrofit? = null
    private var headersInspectorsList : List<IRetrofitCallbackResponseHeadersInspector>? = null

    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit,
                                  headersInspectorsList : List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init PlanningNetworkService with Retrofit")
        this.retrofit = retrofit
        // Builds the API implementation from its interface through Retrofit.
        this.api = retrofit.create(PlanningApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getPlanningAssessments(): List<ApiPlanningAssessment> {
        // A null result from the wrapped call becomes an empty list. Unlike the two write calls,
        // this one passes no header inspectors.
        return wrapRetrofitCall {  api.getPlanningAssessments() } ?: emptyList()
    }

    override suspend fun setPlanningAssessments(planingAssessments: List<PlanningAssessment>) {
        // Each domain model is mapped to an API entity before the request is sent.
        val body = ListMapper(ApiPlanningAssessmentInverseMapper()).map(planingAssessments)
        wrapRetrofitCall (headersInspectorsList) {
            api.setPlanningAssessments(body)
        }
    }

    override suspend fun removePlanningAssessment(planningAssessment: PlanningAssessment) {
        wrapRetrofitCall (headersInspectorsList) {
            // Only the uuid is sent, and it may be null.
            api.removePlanningAssessments(planningAssessment.uuid)
        }
    }


}
