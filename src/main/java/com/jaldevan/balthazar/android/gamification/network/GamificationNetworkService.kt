/*
 * Implements the gamification network calls on top of a Retrofit instance supplied later through
 * initWithRetrofit. The constructor registers the service with the main NetworkManager as a data
 * module plugin. initWithRetrofit then builds the api proxy and keeps the Retrofit instance and
 * header inspectors that every call passes along. Callback calls enqueue a Call with
 * RetrofitRawCallbak, while suspend calls go through the wrapRetrofitCall helpers and turn a
 * missing body into an IOException.
 */
package com.jaldevan.balthazar.android.gamification.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitRawCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingBonusDetails
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiMemberTrophies
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.io.IOException
import retrofit2.Retrofit
import timber.log.Timber

/**
 * Every request depends on api and retrofit, which are lateinit; calling one before
 * initWithRetrofit throws UninitializedPropertyAccessException.
 */
class GamificationNetworkService(private val userSessionManager: UserSessionManager, mainAppNetworkManager: NetworkManager) : IGamificationNetworkService {

    private lateinit var api: GamificationApiWebService
    private lateinit var retrofit: Retrofit
    /**
     * Stays null until initWithRetrofit runs, and is passed as is to every wrapper and callback.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    init {
        // Registers this instance while api and retrofit are still unset; the requests below only
        // work after initWithRetrofit.
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init GamificationNetworkService with Retrofit")
        this.retrofit = retrofit
        // The proxy is created from the same Retrofit that is stored above, so a second
        // initWithRetrofit replaces both together.
        this.api = retrofit.create(GamificationApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override fun getTrophiesList(callback: NetworkCallback<ApiMemberTrophies>?) {
        api.listTrophies().enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
    }

    override suspend fun getRanking(rankingType: String, customerSponsorId: String?): CallResponse<ApiRankingData> {
        val callResponse = wrapRetrofitCallWithResponseTime(headersInspectorsList) {
            // An empty sponsor id becomes null, so the query parameter is left out rather than
            // sent empty.
            api.getRanking(rankingType, customerSponsorId?.takeIf { it.isNotEmpty() })
        }
        // An empty body is a failure for the caller, reported as an I/O error by safeApiCall.
        return CallResponse(callResponse.value ?: throw IOException("Empty ranking response"), callResponse.responseTime)
    }

    override suspend fun getGamingData(withStreakHistory: Boolean): CallResponse<ApiGamingData> {
        val callResponse = wrapRetrofitCallWithResponseTime(headersInspectorsList) {
            // true sends withStreakHistory=1, while false sends nothing because Retrofit drops
            // null query values.
            api.getGamingData(if (withStreakHistory) 1 else null)
        }
        // As in getRanking, a null body throws an IOException instead of producing a CallResponse.
        return CallResponse(callResponse.value ?: throw IOException("Empty gaming response"), callResponse.responseTime)
    }

    override suspend fun useGamingBonus(bonusId: String): ApiGamingBonusDetails {
        // This call carries no response time, so the body is returned directly, and a null body
        // throws.
        return wrapRetrofitCall(headersInspectorsList) {
            api.useGamingBonus(bonusId)
        } ?: throw IOException("Empty gaming bonus response")
    }

    override fun getMemberPool(callback: NetworkCallback<ApiPool>?) {
        api.getMemberPool().enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
    }

    override suspend fun getProfile(): List<ApiProfileField> {
        // Null entries are dropped, so callers never see nulls.
        return wrapRetrofitCall(headersInspectorsList) {
            // Unlike the other suspend calls here, a missing body gives an empty list rather than
            // an exception.
            api.getProfile()
        }?.filterNotNull() ?: emptyList()
    }
}
