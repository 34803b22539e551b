/*
 * Step that makes no network call: startStep reports completion at once, and all the work happens
 * in saveStep. There, the content manager updates course and exercise availability for the
 * categories of the given library book.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.DBContentManager
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

/**
 * Synchronization step updating course and exercise availability for the categories of a library book
 */

class ContentDatabaseCleaningStep(listener: SynchronizationStepListener?,
                                  private val libraryBookId : String?,
                                  private val databaseContentManager: IContentManager?) : BaseSynchronizationStep(listener) {

    override fun getStepId(): String = "STEP_CONTENT_DATABASE_CLEANING_$libraryBookId"
    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun getStepPriority(): Int {
        return 0
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        dispatchStepCompleted()
    }

    /**
     * The safe cast means the update runs only when the manager is a DBContentManager. A null
     * manager or any other IContentManager makes saving do nothing.
     */
    override fun saveStep() {
        (databaseContentManager as? DBContentManager)?.updateCourseAndExerciseAvailabilityForCategories(libraryBookId)
    }

    override fun canSaveStepAfterCompleted(): Boolean {
        return false
    }
}
