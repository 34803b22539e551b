/*
 * Serves ranking data behind the remote RANKING feature flag. fetchRanking calls the network on
 * the IO dispatcher and caches only the default, unsponsored ranking through a file storage
 * manager; the school name, short name and rank getters all read that cache via getRankingData.
 * The synchronization step built here shares the same service and storage manager, and one shared
 * instance comes from getInstance.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.FileRankingManager
import com.jaldevan.balthazar.android.gamification.network.GamificationNetworkService
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.synchronization.RankingDefaultSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class RankingService private constructor(
    private val userSessionManager: UserSessionManager,
    private val mainAppNetworkManager: NetworkManager,
    private val fileStorage: FileContentStorage
) : IRankingService {

    // Gestion réseau
    private val dispatcherNetworkCalls: CoroutineDispatcher =
        Dispatchers.IO
    /**
     * SERVICES
     */
    private val gamificationNetworkService: GamificationNetworkService by lazy {
        GamificationNetworkService(userSessionManager, mainAppNetworkManager)
    }
    /**
     * MANAGERS STOCKAGE
     */
    private val rankingStorageManager: FileRankingManager by lazy {
        FileRankingManager.getInstance(fileStorage)
    }

    override fun getRankingData(): ApiRankingData? {
        // With the flag off this returns null even when a cached file exists, which sends every
        // getter below to its fallback.
        return if (isRankingEnabled()) {
            rankingStorageManager.readRankingData()
        } else {
            null
        }
    }

    override fun isRankingEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.RANKING)
    }

    override suspend fun fetchRanking(rankingType: String, fromSynchronization: Boolean, customerSponsorId: String?): NetworkResult<ApiRankingData?>? {
        safeApiCall(dispatcherNetworkCalls) {
            // The wrapped body of a Success is unwrapped twice (value.value) below before it is
            // returned or stored.
            gamificationNetworkService.getRanking(rankingType, customerSponsorId)
        }.let { fetchRankingResult ->
            when (fetchRankingResult) {
                is NetworkResult.Success -> {
                    // Enregistrement en base locale
                    if ((rankingType == "default") && customerSponsorId.isNullOrEmpty()) {
                        // Only type "default" with a null or empty sponsor id is written; for
                        // example "default" with sponsor "42" is returned but never cached.
                        rankingStorageManager.writeRankingData(fetchRankingResult.value.value)
                    }
                    // The response time is carried over whether or not the data was cached.
                    return NetworkResult.Success(fetchRankingResult.value.value, fetchRankingResult.responseTime)
                }
                is NetworkResult.GenericError -> {
                    if ((rankingType == "default") && customerSponsorId.isNullOrEmpty()) {
                        // Si appel en background pour la synchronization, on retourne l'erreur
                        // Sinon on retourne les datas en cache
                        return if (fromSynchronization) {
                            fetchRankingResult
                        } else {
                            // Foreground callers get the cached ranking as a Success, possibly
                            // holding null when nothing was stored, built without a response time.
                            NetworkResult.Success(rankingStorageManager.readRankingData())
                        }
                    } else {
                        // Sponsored or non-default rankings have no cache to fall back on, so
                        // their error is returned.
                        return fetchRankingResult
                    }
                }
            }
        }
    }

    override fun getUserSchoolNameForRanking(): String {
        // A present ranking wins even with a null school name, yielding an empty string; the
        // profile field "schoolInstitut" is used only when getRankingData gives null, and a
        // non-String value there also yields an empty string.
        return getRankingData()?.let { rankingData ->
            rankingData.schoolInstitutName ?: ""
        } ?: ((UserProfileUtils.getValueForField(userSessionManager.loggedUser, "schoolInstitut") as? String)?.toString()
            ?: "")
    }

    override fun getUserSchoolShortName(): String? {
        return getRankingData()?.shortSchoolInstitutName
    }

    override fun getUserRankingInSchool(): Pair<Int, Int>? {
        return getRankingData()?.let {
            // Rank 3 of 40 gives Pair(3, 40); a total of 0 gives null, as does missing ranking
            // data.
            if (it.total > 0) {
                return Pair(it.rank, it.total)
            }
            return null
        }
    }

    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    ) {
        // The step is added only when data is fetched after posting and a list exists; the flag
        // state is read now and fixed in the step.
        if (getDataAfterPost && synchroStepList != null) {
            synchroStepList.add(
                RankingDefaultSynchronizationStep(
                    listener,
                    this,
                    rankingStorageManager,
                    isRankingEnabled()
                )
            )
        }
    }

    override fun deleteStoredData() {
        rankingStorageManager.deleteStoredContent()
    }

    companion object {

        @Volatile
        private var sInstance: RankingService? = null

        @Synchronized
        fun getInstance(
            userSessionManager: UserSessionManager,
            mainAppNetworkManager: NetworkManager,
            storage: FileContentStorage
        ): RankingService {
            // The first call's arguments build the instance; later calls ignore theirs.
            if (sInstance == null) {
                sInstance =
                    RankingService(userSessionManager, mainAppNetworkManager, storage)
            }
            return sInstance!!
        }
    }
}
