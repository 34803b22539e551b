/*
 * Chains up to two requests: startStep posts the pending values, or skips the post when none are
 * pending, then onValuesSent optionally reads the values back, and each path ends in exactly one
 * completion or failure dispatch. The results are kept in valuesSentIds and responseList until
 * saveStep applies them. For example, three pending values with objectIds 4, 7 and 9 that post
 * successfully give valuesSentIds [4, 7, 9]. With getDataAfterPost false the step completes at
 * once, and saveStep only flags those three as synchronized.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.adaptive.database.DBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.IAdaptiveNetworkService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the member adaptive values changed locally, then, with getDataAfterPost, reads the
 * member's values back from the backend. When the sending fails the values stay pending for the
 * next synchronization and nothing is read.
 */
class MemberAdaptiveValuesSynchronizationStep(
    synchronizationStepListener: SynchronizationStepListener?,
    private val networkService: IAdaptiveNetworkService,
    private val databaseManager: DBAdaptiveManager,
    private val getDataAfterPost: Boolean
) : BaseSynchronizationStep(synchronizationStepListener) {

    /**
     * Empty unless the post succeeded, so saveStep flags nothing when nothing was sent or the post
     * failed.
     */
    private var valuesSentIds: List<Long> = emptyList()
    /**
     * Null means nothing was read, which skips storing; an empty list from the read is still
     * stored.
     */
    private var responseList: List<MemberAdaptiveValue>? = null

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun getStepId(): String = "STEP_MEMBER_ADAPTIVE_VALUES"

    override fun startStep(coroutineScope: CoroutineScope?) {
        initStepDebugInfo()
        val valuesToSync = databaseManager.getMemberAdaptiveValuesToSync()
        // With nothing pending the post is skipped, but the values may still be read back.
        if (valuesToSync.isEmpty()) {
            onValuesSent()
            return
        }
        networkService.postMemberAdaptiveValuesList(valuesToSync, object : NetworkCallback<Void> {
            override fun onSuccess(response: Void?) {
                // The ids come from the exact list that was posted.
                valuesSentIds = valuesToSync.map { it.objectId }
                onValuesSent()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }
        })
    }

    private fun onValuesSent() {
        if (!getDataAfterPost) {
            dispatchStepCompleted()
            return
        }
        networkService.getMemberAdaptiveValues(object : NetworkCallback<List<MemberAdaptiveValue>> {
            override fun onSuccess(response: List<MemberAdaptiveValue>?) {
                // A null body is stored as an empty list.
                responseList = response.orEmpty()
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
        // The sent flags are saved first, so the values read back replace them.
        if (valuesSentIds.isNotEmpty()) {
            databaseManager.onMemberAdaptiveValuesSynchronized(valuesSentIds)
        }
        responseList?.let {
            databaseManager.storeMemberAdaptiveValuesFromBackend(it)
        }
    }
}
