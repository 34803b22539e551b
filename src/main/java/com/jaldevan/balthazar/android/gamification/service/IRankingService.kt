/*
 * Declares the ranking contract, including synchronization steps and stored-data deletion from its
 * parent interfaces. fetchRanking takes a ranking type and an optional sponsor id, is not a
 * synchronization call by default, and may return null; the school getters expose a name, a short
 * name and a rank pair.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData

interface IRankingService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    fun getRankingData(): ApiRankingData?

    fun isRankingEnabled(): Boolean

    suspend fun fetchRanking(rankingType: String, fromSynchronization: Boolean = false, customerSponsorId: String? = null): NetworkResult<ApiRankingData?>?

    fun getUserSchoolNameForRanking(): String

    fun getUserSchoolShortName(): String?

    fun getUserRankingInSchool(): Pair<Int, Int>?

}
