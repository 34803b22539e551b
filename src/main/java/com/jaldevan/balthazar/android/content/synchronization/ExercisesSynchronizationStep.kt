/*
 * Fetches exercises, exercise items and their media for one library book in a single coroutine
 * network call, then stores all three when the step is saved. startStep checks the book id and
 * launches the request in the scope it is given. On Success, it copies the three parts of the
 * result triple into fields, then reports the response time and completion. On GenericError, it
 * reports failure. saveStep writes each list under the book id, with the media tagged as the
 * exercises source.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Synchronization step to execute for exercices sync
 */

class ExercisesSynchronizationStep(listener: SynchronizationStepListener?,
                                   private val networkManager: NetworkManager,
                                   private val storageManager: IContentManager,
                                   private val sharedPreferencesUtils: SharedPreferencesUtils,
                                   private val userSynchroContent: UserSynchroContent,
                                   private val isRootAssociationAllowedForContentSync: Boolean) : BaseSynchronizationStep(listener) {

    companion object {

        const val MEDIAS_SOURCE_EXERCISES_FOR_STORAGE = "exercises"
    }


    // Local vars
    private var exercisesList : List<Exercise>? = null
    private var exerciseItemsList : List<ExerciseItem>? = null
    private var mediasList : List<Media>? = null

    /**
     * The field is used as the storage key in saveStep. startStep reads a local copy of the same
     * property for the request and the debug info.
     */
    private val libraryBookId  = userSynchroContent.libraryBookId

    override fun getStepId(): String = "STEP_EXERCISES_$libraryBookId"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun startStep(coroutineScope: CoroutineScope?) {
        // local vars
        val libraryBookId   = userSynchroContent.libraryBookId
        val applySegmentation   = userSynchroContent.applySegmentation

        // This check is narrower than the category step's: it fails only when root association is
        // disallowed and the id matches multiAppId, ignoring case. A null id passes, because
        // null?.equals(...) is null and null == true is false.
        if(!isRootAssociationAllowedForContentSync &&
            libraryBookId?.equals(sharedPreferencesUtils.getMultiAppId(), ignoreCase = true) == true) {
            // Fail synch
            Timber.w("no valid libraryBookId for /exercises")
            dispatchStepFailed(null)
            return
        }

        // Everything after this point runs only inside the given scope. With a null scope, no
        // request is sent and the step neither completes nor fails.
        coroutineScope?.launch {

            initStepDebugInfo(libraryBookId)

            when(val result = networkManager.getExercisesList(libraryBookId, applySegmentation, false)) {
                is NetworkResult.Success -> {
                    exercisesList = result.value.first
                    exerciseItemsList = result.value.second
                    mediasList = result.value.third
                    // The response time is reported before completion, so it is recorded by the
                    // time listeners learn the step is done.
                    onStepCallResponseReceived(result.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> {
                    dispatchStepFailed(result.error)
                }
            }
        }
    }

    /**
     * The fields stay null until a Success arrives, and they are passed to storage as they are.
     */
    override fun saveStep() {
        storageManager.storeExercises(exercisesList, libraryBookId)
        storageManager.storeExerciseItems(exerciseItemsList, libraryBookId)
        storageManager.storeMediaList(mediasList, libraryBookId, MediaSource.EXERCISES)
    }

    /**
     * The step reports itself as non-blocking, unlike the category step.
     */
    override fun isBlockingStep(): Boolean = false
}
