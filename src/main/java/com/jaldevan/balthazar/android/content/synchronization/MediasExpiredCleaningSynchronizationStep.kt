/*
 * Deletes expired media files. startStep reports completion at once without any network call, so
 * the deletion happens only when the framework later calls saveStep.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class MediasExpiredCleaningSynchronizationStep(listener: SynchronizationStepListener?,
                                               private val storageManager: IContentManager): BaseSynchronizationStep(listener) {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun startStep(coroutineScope: CoroutineScope?) {
        dispatchStepCompleted()
    }

    override fun saveStep() {
        storageManager.deleteExpiredMediaFiles()
    }

    override fun getStepId(): String = "STEP_MEDIAS_EXPIRED"

    /**
     * Fixed priority of 100, which is higher than the 95 used by the should-sync step.
     */
    override fun getStepPriority(): Int = 100

}
