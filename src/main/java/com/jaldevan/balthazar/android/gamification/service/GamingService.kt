/*
 * Keeps the user's gamification state (level, XP, streak, bonuses and level badges) in step
 * between the server, a local database manager and the user session. Data arrives two ways:
 * explicit fetches through the network service, whose results go to the database, and gaming
 * headers read from every response the shared network manager reports, which update the session
 * directly. Both paths compare new values with the previous ones and post a sticky
 * UserGamingDataUpdatedEvent on the default EventBus only when something changed. Reads such as
 * getGamingData are served locally from the session and database without a network call.
 * getGamingData, the synchronization-step hook and the header handler do nothing, or return null,
 * when the GAMING feature flag is off.
 */
package com.jaldevan.balthazar.android.gamification.service

import android.content.Context
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.network.safeApiCallResponseMapped
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.DBGamingManager
import com.jaldevan.balthazar.android.gamification.events.UserGamingDataUpdatedEvent
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.network.GamificationNetworkService
import com.jaldevan.balthazar.android.gamification.network.mappers.ApiGamingBonusMapper
import com.jaldevan.balthazar.android.gamification.network.mappers.ApiGamingDataMapper
import com.jaldevan.balthazar.android.gamification.synchronization.GamingSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.Headers
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The private constructor means instances only come from getInstance, which also wires the header
 * inspector.
 */
class GamingService private constructor (private val appContext : Context,
                                         private val userSessionManager: UserSessionManager,
                                         private val mainAppNetworkManager: NetworkManager) : IGamingService, IRetrofitCallbackResponseHeadersInspector{

    companion object {

        /**
         * Volatile so a thread reading the field sees an instance that getInstance has fully
         * assigned.
         */
        @Volatile
        private var sInstance: GamingService? = null

        /**
         * Synchronized so concurrent first calls create one instance; later calls ignore their
         * arguments and return the instance built from the first call's managers.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager,
                        mainAppNetworkManager: NetworkManager): GamingService {
            if (sInstance == null) {
                sInstance = GamingService(
                    context.applicationContext,
                    userSessionManager,
                    mainAppNetworkManager
                )
                // Registered only when the instance is created, so the inspector is added to the
                // network manager once and onRetrofitResponseReceived then sees that manager's
                // responses.
                mainAppNetworkManager.addResponseHeadersInspector(sInstance!!)
            }
            return sInstance!!
        }
    }

    /**
     * Lazy, so the database manager is first obtained on first use rather than at construction.
     */
    private val dbStorageManager by lazy { DBGamingManager.getInstance(appContext, userSessionManager) }
    private val networkService by lazy { GamificationNetworkService(userSessionManager, mainAppNetworkManager) }
    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO

    override fun isGamingEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
    }

    /**
     * Only withGamingStreakHistory reaches the request and the store call; the result is returned
     * to the caller whatever its type.
     */
    override suspend fun fetchGamingData(fromSynchronization: Boolean, withGamingStreakHistory: Boolean, withGamingBonusList: Boolean, withGamingLevels: Boolean): NetworkResult<GamingData> {
        val result = safeApiCallResponseMapped(mapper = ApiGamingDataMapper(),
            dispatcher = dispatcherNetworkCalls) {
            networkService.getGamingData(withStreakHistory = withGamingStreakHistory)
        }
        // Only Success changes local state; a GenericError is returned as is with the database and
        // session untouched.
        when (result) {
            is NetworkResult.GenericError -> {}
            is NetworkResult.Success -> {
                // Called before the null check below, so storeGamingData receives the value even
                // when it is null.
                dbStorageManager.storeGamingData(result.value, withGamingStreakHistory)

                result.value?.let {
                    val previousLevel = userSessionManager.getUserGamingLevel()
                    val previousStreak = userSessionManager.getUserGamingStreak()
                    val previousXp = userSessionManager.getUserGamingXP()

                    val newLevel = it.level
                    val newStreak = it.streak
                    val newXp = it.xp

                    // A null previous XP always posts an event. Example: previous level 3, XP 120,
                    // streak 4 and new level 3, XP 150, streak 4 differ in XP, so an event is
                    // posted.
                    if (newLevel != previousLevel || newStreak != previousStreak || previousXp==null || newXp != previousXp) {
                        // Sticky, so a subscriber that registers later still receives the latest
                        // update; badge and bonus flags are null because they only come from
                        // response headers.
                        EventBus.getDefault().postSticky(
                            UserGamingDataUpdatedEvent(
                                newStreak = newStreak,
                                newXp = newXp,
                                newLevel = newLevel,
                                previousStreak = previousStreak, previousXp = previousXp, previousLevel = previousLevel,
                                xpBonusEarned = null, newBadgeEarned = null, lowPriorityNewBadgeEarned = null
                            )
                        )
                    }
                }
            }
        }
        return result
    }

    /**
     * Built from the session and database only, with no network call; missing XP and best streak
     * become 0, and lists not requested are empty rather than null.
     */
    override fun getGamingData(withGamingStreakHistory: Boolean, withGamingBonusList: Boolean, withGamingLevels: Boolean): GamingData?{
        if (isGamingEnabled()) {
            val level = userSessionManager.getUserGamingLevel()
            val streak = userSessionManager.getUserGamingStreak()
            val xp = userSessionManager.getUserGamingXP() ?: 0
            val bestStreak = userSessionManager.loggedUser?.gamingInfo?.bestStreak ?: 0

            // filterNotNull drops null rows so GamingData always gets non-null elements.
            val gamingStreakHistoryList = if (withGamingStreakHistory) { dbStorageManager.getGamingStreakHistoryDateList().filterNotNull()} else { emptyList() }
            val gamingBonusList = if (withGamingBonusList) { dbStorageManager.getGamingBonusList().filterNotNull() } else { emptyList() }
            val gamingLevels = if (withGamingLevels) { dbStorageManager.getGamingLevelsList().filterNotNull() } else { emptyList() }

            return GamingData(level, xp, streak, bestStreak, gamingStreakHistoryList, gamingBonusList, gamingLevels)
        } else {
            return null
        }
    }


    override fun getGamingLevelMax(): Int {
        return dbStorageManager.getGamingLevelMax()
    }

    /**
     * Returns whatever level the database has marked as pending a badge, or null when it has none.
     */
    override fun getNewGamingLevelWithPendingBadge(): Int? {
        return dbStorageManager.getNewLevelWithPendingBadge()
    }

    override fun updateNewGamingLevelForBadgeSeen() {
        dbStorageManager.updateAllGamingLevelsForBadgeSeen()
    }

    override fun getGamingBonus(bonusId: String): GamingBonus? {
        return dbStorageManager.getGamingBonus(bonusId)
    }

    override fun getActivatedBonuses(): List<GamingBonus> {
        return dbStorageManager.getActivatedGamingBonusList()
    }

    /**
     * On success the bonus returned by the server overwrites the stored one, so getGamingBonus and
     * getActivatedBonuses reflect its new state; on error the stored bonus stays as it was.
     */
    override suspend fun useGamingBonus(bonusId: String): NetworkResult<GamingBonus> {
        val result = safeApiCallMapped(mapper = ApiGamingBonusMapper(),
            dispatcher = dispatcherNetworkCalls) {
            networkService.useGamingBonus(bonusId)
        }
        when (result) {
            is NetworkResult.GenericError -> {}
            is NetworkResult.Success -> {
                dbStorageManager.updateGamingBonus(result.value)
            }
        }
        return result
    }

    override fun updateGamingBonus(bonus: GamingBonus) {
        dbStorageManager.updateGamingBonus(bonus)
    }

    /**
     * Checks by both bonus id and expiration date, the same pair that setAutomaticBonusDisplayed
     * stores.
     */
    override fun isAutomaticBonusAlreadyDisplayed(bonusId: String, expirationDate: Date) : Boolean {
        return dbStorageManager.isAutomaticBonusAlreadyDisplayed(bonusId, expirationDate)
    }

    override fun setAutomaticBonusDisplayed(bonusId: String, expirationDate: Date) {
        dbStorageManager.setAutomaticBonusDisplayed(bonusId, expirationDate)
    }

    /**
     * Adds one GamingSynchronizationStep only when gaming is enabled and getDataAfterPost is true;
     * a null list is silently skipped by the safe call.
     */
    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                                           listener: SynchronizationStepListener?,
                                                           getDataAfterPost: Boolean) {
        if(!isGamingEnabled()){ return }
        if(getDataAfterPost){
            synchroStepList?.add(
                GamingSynchronizationStep(
                    listener = listener,
                    gamingService = this,
                    storageManager = dbStorageManager
                )
            )
        }
    }

    /**
     * Runs for every response the network manager inspects; a null headers object makes every
     * parsed value null, so nothing happens.
     */
    override fun onRetrofitResponseReceived(headers: Headers?) {
        if(!isGamingEnabled()){ return }
        //check if we have the new header with userGamingData
        try {
            // toIntOrNull turns a missing or non-numeric header into null, and toBoolean below is
            // true only for "true" in any letter case.
            val newXP = headers?.values("nomad-gaming-xp")?.firstOrNull()?.toIntOrNull()
            val newLevel = headers?.values("nomad-gaming-level")?.firstOrNull()?.toIntOrNull()
            val newStreak = headers?.values("nomad-gaming-streak")?.firstOrNull()?.toIntOrNull()
            val newBadgeEarned = headers?.values("nomad-gaming-new-level")?.firstOrNull()?.toBoolean()
            val xpBonusEarned = headers?.values("nomad-gaming-new-streak")?.firstOrNull()?.toBoolean()
            val lowPriorityNewBadgeEarned = headers?.values("nomad-gaming-new-level-low-prio")?.firstOrNull()?.toBoolean()

            // At least one numeric value is needed. Example: only an XP header of "200" passes
            // level and streak as null to updateUserGamingData with XP 200.
            if (newLevel != null || newXP != null || newStreak != null){
                userSessionManager.loggedUser?.let { loggedUser ->

                    val previousLevel = loggedUser.gamingInfo?.level
                    // Captured before the session update so the change check below compares
                    // against the old values.
                    val previousXp = loggedUser.gamingInfo?.xp
                    val previousStreak = loggedUser.gamingInfo?.streak

                    //best streak is updated with the new streak value
                    userSessionManager.updateUserGamingData(gamingLevel = newLevel, gamingStreak = newStreak, gamingBestStreak = newStreak, gamingXp = newXP)

                    // When the badge flag is true, every pending level badge is marked seen first,
                    // so at most the level set just below stays pending.
                    if (newBadgeEarned ==true){
                        //mark all pending level badges as seen
                        dbStorageManager.updateAllGamingLevelsForBadgeSeen()
                        if (lowPriorityNewBadgeEarned == true) {
                            // Needs the level header; if it is missing, the !! throws, the catch
                            // below logs it, and the badges marked seen above stay so.
                            dbStorageManager.updateGamingLevelForPendingBadge(newLevel!!)
                        }
                    }

                    // Compares the session's values after the update; when gamingInfo is null, the
                    // event falls back to streak 0, XP 0 and level 1.
                    if (loggedUser.gamingInfo?.level != previousLevel || loggedUser.gamingInfo?.streak != previousStreak || loggedUser.gamingInfo?.xp != previousXp) {
                        //notify only when a gaming value has changed
                        EventBus.getDefault().postSticky(
                            UserGamingDataUpdatedEvent(
                                newStreak = loggedUser.gamingInfo?.streak ?: 0,
                                newXp = loggedUser.gamingInfo?.xp ?: 0,
                                newLevel = loggedUser.gamingInfo?.level ?: 1,
                                previousStreak = previousStreak,
                                previousXp = previousXp,
                                previousLevel = previousLevel,
                                xpBonusEarned = xpBonusEarned,
                                newBadgeEarned = newBadgeEarned,
                                lowPriorityNewBadgeEarned = lowPriorityNewBadgeEarned
                            )
                        )
                    }

                }
            }
        } catch (ex : Exception) {
            // Any exception is logged and swallowed; nothing is rethrown to the network manager.
            Timber.e("Error checking nomad-gaming-xx headers")
        }
    }

    /**
     * Clears the database only; the gaming values held in the user session are not touched here.
     */
    override fun deleteStoredData() {
        dbStorageManager.deleteData()
    }

}
