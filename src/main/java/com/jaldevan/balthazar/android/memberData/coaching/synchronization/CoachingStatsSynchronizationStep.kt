/*
 * Runs the coaching-statistics step of member data synchronization: it pushes locally pending
 * daily stats, optionally downloads the server's stats, and stores them in saveStep. When the
 * session's force-offline flag is set, startStep completes at once and saveStep does nothing.
 * Otherwise a failed post still completes the step so later steps run. A successful post, or an
 * empty pending list, leads to fetchCoachingStats, which downloads only when
 * getCoachingStatsAfterPost is true and keeps the result for saveStep.
 */
package com.jaldevan.balthazar.android.memberData.coaching.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.coaching.database.IDBCoachingStatsManager
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class CoachingStatsSynchronizationStep(
        listener: SynchronizationStepListener?,
        private val networkManager: NetworkManager,
        private val storageManager: IDBCoachingStatsManager,
        private val statsManager: ICoachingStatsService,
        private val userSessionManager: UserSessionManager,
        private val getCoachingStatsAfterPost: Boolean) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Null until a fetch succeeds; saveStep stores nothing while it is null.
     */
    private var coachingStatsList: List<CoachingDayStats>? = null
    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isStepDisabledByRemoteConfiguration()) {
            Timber.w("forceOfflineCoachingStats = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
            return
        }
        // Runs before the pending list is read, so anything this call adds to pending storage is
        // sent in the same run.
        statsManager.saveOngoingDayStats(false, true, false)
        val statsToSendList = storageManager.coachingStatsToSynchronizeList
        if (!statsToSendList.isEmpty()) {
            // The first lambda handles a failed post by completing the step anyway instead of
            // failing it; the trailing lambda runs on success and moves on to the download.
            statsManager.postCoachingStats(statsToSendList, {
                Timber.e("Could not send pending coaching stats ! Go to next synchro steps...")
                dispatchStepCompleted() //still go to next steps !
            }) {
                //success
                fetchCoachingStats()
            }
            // Returning here keeps fetchCoachingStats from running both now and again from the
            // success callback.
            return
        }
        fetchCoachingStats()
    }

    private fun fetchCoachingStats() {
        // With the flag off, the step completes without a network call, and saveStep later stores
        // nothing.
        if (!getCoachingStatsAfterPost) {
            dispatchStepCompleted()
            return
        }
        initStepDebugInfo()
        networkManager.getCoachingStats(object : NetworkCallback<List<CoachingDayStats?>?> {
            override fun onSuccess(coachingStats: List<CoachingDayStats?>?) {
                // Null entries are dropped; a null response leaves the list null, so nothing is
                // stored.
                coachingStatsList = coachingStats?.filterNotNull()
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }
        })
    }

    override fun saveStep() {
        // The flag is read again at save time, so nothing is stored while force-offline is on,
        // even if a list was fetched earlier.
        if (isStepDisabledByRemoteConfiguration()) return
        if (getCoachingStatsAfterPost) {
            coachingStatsList?.let { storageManager.storeCoachingStats(it) }
        }
    }

    override fun getStepId(): String = "STEP_COACHING_STATS"

    override fun isStepDisabledByRemoteConfiguration(): Boolean = userSessionManager.isForceOfflineCoachingStatsEnabled
}
