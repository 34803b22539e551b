/*
 * Gates championship features on a remote feature flag held by the user session, and supplies the
 * member's pool and championship standing. fetchMemberPool passes the network callback's outcome
 * on to the two lambdas. fetchMemberChampionshipInfo reloads the profile on the IO dispatcher and
 * stores it in the session. It then reads the standing from the stored profile through
 * getMemberChampionshipInfo, which subtracts the time elapsed since the profile was saved. One
 * instance is shared through getInstance.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.GamificationNetworkService
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.TimeUnit
import kotlin.math.max

class ChampionshipService private constructor(private val userSessionManager: UserSessionManager, private val mainAppNetworkManager: NetworkManager) : IChampionshipService {

    /**
     * Built lazily, so the network service is only created the first time a pool or profile is
     * requested.
     */
    private val gamificationNetworkService: GamificationNetworkService by lazy { GamificationNetworkService(userSessionManager, mainAppNetworkManager) }
    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO

    override fun isChampionshipEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP)
    }

    override fun fetchMemberPool(onSuccess: (ApiPool) -> Unit, onFailure: (Error?) -> Unit) {
        if (isChampionshipEnabled()) {
            gamificationNetworkService.getMemberPool(object : NetworkCallback<ApiPool> {
                override fun onSuccess(response: ApiPool?) {
                    // A successful call with no body is reported like a disabled flag: failure
                    // with a null error.
                    response?.let { onSuccess.invoke(it) } ?: onFailure.invoke(null)
                }

                override fun onError(error: Error) {
                    onFailure.invoke(error)
                }
            })
        } else {
            // With the flag off no request is made and the caller gets a null error.
            onFailure.invoke(null)
        }
    }

    override fun getMemberChampionshipInfo(): MemberChampionshipInfo? {
        if (isChampionshipEnabled()) {
            // Yields null when the profile has no championship field or it is not a map, which
            // makes the method return null.
            val championship =
                UserProfileUtils.getValueForField(
                    userSessionManager.loggedUser,
                    "championship"
                ) as? Map<String, Any?>?

            val championshipStartTime =
                userSessionManager.loggedUser?.profileSavedAt?.takeIf {
                    it > 0
                } ?: System.currentTimeMillis()

            championship?.let {
                val championshipSecondsLeft =
                    (championship["secondsLeft"] as Number).toLong()
                val savedTime =
                    TimeUnit.MILLISECONDS.toSeconds(
                        System.currentTimeMillis() - championshipStartTime
                    )
                // Example: secondsLeft 3600 with the profile saved 600,000 ms ago gives 3600 - 600
                // = 3000. Saved 4000 s ago gives 0. A save time in the future gives a negative
                // elapsed time, which is clamped so the countdown never grows.
                val secondsLeft = max(0L, championshipSecondsLeft - max(0L, savedTime))

                return MemberChampionshipInfo(
                    championship["divisionName"] as? String?,
                    championship["icon"] as? String?,
                    (championship["positionInPool"] as Number).toInt(),
                    secondsLeft,
                    championship["positionIndicator"] as? String,
                    PoolRankMove.fromApiValue(championship["move"] as? String)
                )
            }

            return null
        }

        return null
    }

    override suspend fun fetchMemberChampionshipInfo(): MemberChampionshipInfo? {
        return when (val fetchMemberChampionshipResult = safeApiCallMapped(
            ApiProfileFieldListMapper(),
            dispatcherNetworkCalls
        ) { gamificationNetworkService.getProfile() }) {
            is NetworkResult.GenericError -> getMemberChampionshipInfo()
            is NetworkResult.Success -> {
                // A null mapped profile stores an empty UserProfile, after which
                // getMemberChampionshipInfo finds no championship field and returns null.
                userSessionManager.updatedUserProfile(
                    fetchMemberChampionshipResult.value ?: UserProfile(
                        listOf()
                    )
                )
                getMemberChampionshipInfo()
            }
        }
    }

    companion object {

        // For Singleton instantiation
        @Volatile
        private var sInstance: ChampionshipService? = null

        @Synchronized
        fun getInstance(
            userSessionManager: UserSessionManager,
            mainAppNetworkManager: NetworkManager
        ): ChampionshipService {
            // Only the first call's arguments are used; later calls return that same instance and
            // ignore theirs.
            return sInstance ?: ChampionshipService(
                userSessionManager,
                mainAppNetworkManager
            ).apply { sInstance = this }
        }
    }
}
