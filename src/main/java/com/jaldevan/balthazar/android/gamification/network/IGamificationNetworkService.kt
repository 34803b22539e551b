/*
 * Declares the gamification calls, split between callback calls and suspend calls. Extending
 * DataModuleRetrofitPlugin supplies initWithRetrofit, which GamificationNetworkService needs to
 * have run before any call is made.
 */
package com.jaldevan.balthazar.android.gamification.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingBonusDetails
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiMemberTrophies
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

/**
 * Gaming, trophies, ranking and championship calls. The suspend calls throw on failure (to be
 * wrapped in safeApiCall); the callback calls report through their callback.
 */
interface IGamificationNetworkService : DataModuleRetrofitPlugin {

    fun getTrophiesList(callback: NetworkCallback<ApiMemberTrophies>?)

    /**
     * Returns the body together with its response time. GamificationNetworkService sends no
     * sponsor filter when customerSponsorId is null or empty.
     */
    suspend fun getRanking(rankingType: String, customerSponsorId: String?): CallResponse<ApiRankingData>

    suspend fun getGamingData(withStreakHistory: Boolean): CallResponse<ApiGamingData>

    suspend fun useGamingBonus(bonusId: String): ApiGamingBonusDetails

    fun getMemberPool(callback: NetworkCallback<ApiPool>?)

    /**
     * In GamificationNetworkService, a missing body gives an empty list and null entries are
     * removed.
     */
    suspend fun getProfile(): List<ApiProfileField>
}
