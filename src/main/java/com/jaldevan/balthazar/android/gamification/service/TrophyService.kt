/*
 * Serves trophy data from a local store, gated by a remote feature flag, and tracks which unlocked
 * trophies still need to be shown or badged. One shared instance is made through getInstance,
 * which also registers it to inspect network response headers, and its init block pushes the
 * store's app-event triggers to the events service when trophies are enabled. Header-listed ids
 * are marked unlocked; low-priority ones are marked displayed and flagged for a badge, and the
 * first remaining new id is posted as a sticky event. Fetching runs a synchronization step and
 * hands back the stored list whether the step succeeds or fails.
 */
package com.jaldevan.balthazar.android.gamification.service

import android.content.Context

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.DBTrophyManager
import com.jaldevan.balthazar.android.gamification.events.TrophiesUnlockedToDisplayEvent
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.network.GamificationNetworkService
import com.jaldevan.balthazar.android.gamification.synchronization.TrophySynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * The private constructor means instances come only from getInstance, which passes the application
 * context.
 */
class TrophyService private constructor(
        private val context: Context,
        private val userSessionManager: UserSessionManager,
        private val mainAppNetworkManager: NetworkManager,
        private val appEventManager: AppEventsService
): ITrophyService {

    private val gamificationNetworkService by lazy {
        GamificationNetworkService(userSessionManager, mainAppNetworkManager)
    }

    /**
     * Built on first access, which happens during construction when the init refresh finds
     * trophies enabled.
     */
    private val dbTrophyManager by lazy {
        DBTrophyManager.getInstance(context.applicationContext, userSessionManager)
    }

    /**
     * Set by fetchAllTrophiesExceptChallenges and reset to null when its step completes or fails.
     */
    private var trophySynchroStep: TrophySynchronizationStep? = null

    //Singleton
    companion object {
        @Volatile
        private var sInstance: TrophyService? = null

        /**
         * Only the first call's arguments are used; later calls return the existing instance and
         * ignore theirs.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager,
                        mainAppNetworkManager: NetworkManager, appEventManager: AppEventsService): TrophyService {
            var trophyService = sInstance
            if (trophyService == null) {
                trophyService = TrophyService(context.applicationContext, userSessionManager,
                        mainAppNetworkManager, appEventManager)
                sInstance = trophyService
                // Runs only when the instance is created, so the inspector is registered once.
                mainAppNetworkManager.addResponseHeadersInspector(trophyService)
            }
            return trophyService
        }
    }


    init {
        refreshAppEventsTriggers()
    }

    /**
     * Adds a step only when the flag is on and getDataAfterPost is true; a null list is left
     * alone.
     */
    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        if(isTrophiesEnabled() && getDataAfterPost){
            synchroStepList?.add(TrophySynchronizationStep(listener, gamificationNetworkService, dbTrophyManager,
                    appEventManager, true, isTrophiesEnabled()))
        }
    }

    override fun deleteStoredData() {
        dbTrophyManager.deleteData()
    }


    /**
     * Read on every call, so gated methods follow flag changes without recreating the service.
     */
    override fun isTrophiesEnabled(): Boolean{
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES)
    }

    /**
     * When disabled this returns an empty list without touching the store; the count and list
     * getters below follow the same rule.
     */
    override fun getAllTrophiesExceptChallenges(): List<Trophy>{
        return if (isTrophiesEnabled())
            dbTrophyManager.getAllTrophiesExceptChallenges()
        else
            emptyList()
    }

    /**
     * Not gated by the flag, unlike the list getters.
     */
    override fun getTrophy(trophyId: String?): Trophy? {
        return dbTrophyManager.getTrophy(trophyId)
    }

    override fun getAllTrophiesCount(): Int {
        return if (isTrophiesEnabled())
            dbTrophyManager.getAllTrophiesCount()
        else
            0
    }

    override fun getAllTrophiesExceptChallengeCount(): Int {
        return if (isTrophiesEnabled())
            dbTrophyManager.getAllTrophiesExceptChallengeCount()
        else
            0
    }

    override fun getLastTrophiesUnlocked(limit: Int?) : List<Trophy>{
        return if (isTrophiesEnabled())
            dbTrophyManager.getTrophiesUnlockedByWinDate(limit)
        else
            emptyList()
    }

    override fun getTrophieLocked() : List<Trophy>{
        return if (isTrophiesEnabled())
            dbTrophyManager.getTrophiesLocked()
        else
            emptyList()
    }

    /**
     * When disabled, triggers already set on the events service are left as they were.
     */
    private fun refreshAppEventsTriggers(){
        if(isTrophiesEnabled()) {
            appEventManager.setAppEventsTriggers(dbTrophyManager.getTrophiesAppEventTriggers())
        }
    }

    /**
     * Example: "a, b ,c" splits and trims to [a, b, c]; if the store reports a and b as new and
     * the low-priority header is "b", b is marked displayed and badge-pending, and only a is
     * posted.
     */
    override fun onRetrofitResponseReceived(headers: Headers?) {
        try{
            // A missing or empty header does nothing; the log line shows the list before trimming.
            headers?.values("nomad-trophies")?.firstOrNull()?.takeIf { it.isNotEmpty() }?.let {
                val trophiesHeader = it.split(",")
                Timber.i("nomad-trophies from header = $trophiesHeader")
                val newTrophyIds: List<String> = dbTrophyManager.updateTrophiesUnlocked(trophiesHeader.map { trophyIdHeader -> trophyIdHeader.trim() })
                var trophiesWithLowPrio: List<String> = emptyList()
                // The low-priority header is read only when the main trophies header is present.
                headers.values("nomad-low-prio-trophies").firstOrNull()?.takeIf { lowPrioHeader -> lowPrioHeader.isNotEmpty() }?.let { lowPrioHeader ->
                    trophiesWithLowPrio = lowPrioHeader.split(",").map { trophyIdHeader -> trophyIdHeader.trim() }
                    Timber.i("nomad-low-prio-trophies from header = $trophiesWithLowPrio")
                    trophiesWithLowPrio.forEach { trophyId ->
                        dbTrophyManager.updateTrophyUnlockedDisplayed(trophyId)
                    }
                    //On prévient qu'il y a un badge à afficher
                    dbTrophyManager.updateTrophiesForPendingBadge(trophiesWithLowPrio)
                }
                // Only the first id left is posted; postSticky keeps the event for subscribers
                // that register later.
                val trophyToDisplay = newTrophyIds.minus(trophiesWithLowPrio.toSet())
                if(trophyToDisplay.isNotEmpty()) {
                    // On affiche les trophées récents
                    EventBus.getDefault().postSticky(TrophiesUnlockedToDisplayEvent(trophyToDisplay.first()))
                }
            }
        }catch (e: Exception){
            // Any exception is logged by message only and not rethrown, so updates made before it
            // stay in the store.
            Timber.e("Error checking nomad-trophies header")
        }
    }

    /**
     * Gated by the flag; the ids the store reports as new are discarded.
     */
    override fun unlockTrophies(trophyIds: List<String>) {
        if (isTrophiesEnabled())
            dbTrophyManager.updateTrophiesUnlocked(trophyIds)
    }

    /**
     * A null id is ignored.
     */
    override fun setTrophyUnlockedDisplayed(trophyId: String?) {
        trophyId?.let {
            dbTrophyManager.updateTrophyUnlockedDisplayed(it)
        }
    }

    override fun updateAllTrophiesUnlockedDisplayed() {
        dbTrophyManager.updateAllTrophiesUnlockedDisplayed()
    }

    override fun getTrophyUnlockedToDisplay(): List<String> {
        return dbTrophyManager.getTrophyUnlockedToDisplay()
    }

    /**
     * A null id counts as not displayed.
     */
    override fun isTrophyUnlockedAlreadyDisplayed(trophyId: String?): Boolean{
        return trophyId?.let {
            dbTrophyManager.isTrophyUnlockedAlreadyDisplayed(it)
        } ?:false
    }

    override fun fetchAllTrophiesExceptChallenges(callback: ContentCallback<List<Trophy>>) {
        // begin sync
        trophySynchroStep = TrophySynchronizationStep(object : SynchronizationStepListener {
            override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
                // ignore
            }

            // The step is saved before the store is read for the callback.
            override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
                trophySynchroStep?.saveStep()

                // return data when synchro is completed
                callback.onContentRetrieved(dbTrophyManager.getAllTrophiesExceptChallenges())
                trophySynchroStep = null
            }

            // The error is not passed on; the caller gets whatever the store holds.
            override fun onSynchronizationStepFailed(error: Error?) {
                // return data even if synchronization fails
                callback.onContentRetrieved(dbTrophyManager.getAllTrophiesExceptChallenges())
                trophySynchroStep = null
            }
        },
                gamificationNetworkService,
                dbTrophyManager,
                appEventManager,
                false,
                isTrophiesEnabled())

        // The result arrives only through the listener above, so the caller gets it asynchronously
        // or synchronously depending on the step.
        trophySynchroStep?.startStep(null)

    }

    /**
     * Disabled returns an empty list, and the two badge updates below do nothing.
     */
    override fun getTrophiesWithPendingBadge(): List<String> {
        return if(isTrophiesEnabled())
            dbTrophyManager.getTrophiesWithPendingBadge()
        else
            emptyList()
    }

    override fun updateTrophyForBadgeSeen(trophyId: String) {
        if(isTrophiesEnabled())
            dbTrophyManager.updateTrophyForBadgeSeen(trophyId)
    }

    override fun updateAllTrophiesForBadgeSeen() {
        if(isTrophiesEnabled())
            dbTrophyManager.updateAllTrophiesForBadgeSeen()
    }
}
