/*
 * Runs one request in a coroutine and keeps its three lists in fields until saveStep writes them,
 * so saveStep only has something to store after startStep's request has succeeded. The exercises,
 * their items and their medias are all stored under the same adaptive library book id. The medias
 * are tagged with MediaSource.EXERCISES rather than kept as a plain library media list.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fetches the adaptive exercises, their items and medias, and stores them under the adaptive
 * library book id; the medias are stored as exercise medias, for MediaExercisesAdaptiveSynchronizationStep.
 */
class ExerciseAdaptiveSynchronizationStep(synchronizationStepListener: SynchronizationStepListener?,
                                          private val networkManager: NetworkManager,
                                          private val storageManager: IContentManager,
                                          private val adaptiveLibraryBookForStorage: String) : BaseSynchronizationStep(synchronizationStepListener) {

    /**
     * Held between startStep and saveStep; exercisesList is the one saveStep checks to tell
     * whether the fetch succeeded.
     */
    private var exercisesList: List<Exercise>? = null
    private var exerciseItemsList: List<ExerciseItem>? = null
    private var mediasList: List<Media>? = null

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun getStepId(): String = "STEP_EXERCISES_ADAPTIVE"

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, so the step neither completes nor fails.
        coroutineScope?.launch {
            initStepDebugInfo(adaptiveLibraryBookForStorage)
            // Only Success and GenericError are handled; the Success value is a triple read in
            // order as exercises, exercise items and medias.
            when (val result = networkManager.getExercisesList(null, false, true)) {
                is NetworkResult.Success -> {
                    exercisesList = result.value.first
                    exerciseItemsList = result.value.second
                    mediasList = result.value.third
                    // The response time is reported only on success; the GenericError branch
                    // reports none.
                    onStepCallResponseReceived(result.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> {
                    // On failure the fields stay null, which is what makes saveStep return without
                    // storing.
                    dispatchStepFailed(result.error)
                }
            }
        }
    }

    override fun saveStep() {
        // Nothing is stored unless the fetch succeeded.
        if (exercisesList == null) {
            return
        }
        // Items and medias are stored without their own null check, since the Success branch sets
        // them together with exercisesList.
        storageManager.storeExercises(exercisesList, adaptiveLibraryBookForStorage)
        storageManager.storeExerciseItems(exerciseItemsList, adaptiveLibraryBookForStorage)
        storageManager.storeMediaList(mediasList, adaptiveLibraryBookForStorage, MediaSource.EXERCISES)
    }
}
