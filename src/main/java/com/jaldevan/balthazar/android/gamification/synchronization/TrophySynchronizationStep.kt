/*
 * Requests the member's trophy list through a callback-based network service and keeps the
 * response. On save, it maps this year's and last year's trophies into the database and then
 * refreshes app event triggers from it. The coroutine scope passed in is not used. A disabled
 * feature flag, a thrown exception or a null response all end in completion rather than failure.
 * In those cases saveStep either leaves storage untouched or, when resetDatabaseIfEmpty is set,
 * clears both the trophies and the triggers.
 */
package com.jaldevan.balthazar.android.gamification.synchronization

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.IDBTrophyManager
import com.jaldevan.balthazar.android.gamification.network.IGamificationNetworkService
import com.jaldevan.balthazar.android.gamification.network.entities.ApiMemberTrophies
import com.jaldevan.balthazar.android.gamification.network.mappers.ApiTrophyMapper
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class TrophySynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkService: IGamificationNetworkService,
    private val databaseManager: IDBTrophyManager,
    private val appEventManager: AppEventsService,
    private val resetDatabaseIfEmpty: Boolean,
    private val isTrophyFeatureFlagEnabled: Boolean
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Also stays null when onSuccess delivers null data, and saveStep treats that the same as no
     * response.
     */
    private var responseReceived: ApiMemberTrophies? = null

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        // The catch covers only exceptions thrown while this method runs, such as when the request
        // is started. A callback invoked after the method returns is outside it.
        try {
            if(isTrophyFeatureFlagEnabled) {
                initStepDebugInfo()
                networkService.getTrophiesList(object : NetworkCallback<ApiMemberTrophies> {

                    override fun onSuccess(data: ApiMemberTrophies?) {
                        responseReceived = data
                        dispatchStepCompleted()
                    }

                    override fun onError(error: Error) {
                        dispatchStepFailed(error)
                    }

                    // Forwards the timing to the base step separately from onSuccess and onError,
                    // so the network service decides which of them comes first.
                    override fun onResponseTimeAvailable(responseTime: Long) {
                        onStepCallResponseReceived(responseTime)
                    }
                })
            } else {
                Timber.i("FEATURE FLAG: Trophy is disabled, skip request...")
                dispatchStepCompleted()
            }
        } catch (e: Exception) {
            // To keep sync active the step shouldn't fail.
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        if (responseReceived != null) {
            val apiTrophyMapper = ListMapper(ApiTrophyMapper())
            // Null lists become empty, and mapped entries that come out null are dropped. For
            // example, three input trophies with one unmappable give two stored.
            val currentYearTrophies = apiTrophyMapper.map(responseReceived?.thisYear ?: emptyList()).filterNotNull()
            val lastYearTrophies = ListMapper(ApiTrophyMapper()).map(responseReceived?.lastYear ?: emptyList()).filterNotNull()
            databaseManager.storeTrophies(currentYearTrophies, lastYearTrophies)
            // Triggers are read back from the database after storeTrophies, so they match the
            // trophies just written.
            appEventManager.setAppEventsTriggers(databaseManager.getTrophiesAppEventTriggers())
        } else if (resetDatabaseIfEmpty) {
            databaseManager.storeTrophies(emptyList(), emptyList())
            appEventManager.setAppEventsTriggers(emptyList())
        }
    }

    override fun getStepId(): String {
        return "STEP_TROPHIES"
    }
}
