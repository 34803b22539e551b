/*
 * Composite step that asks the server which kinds of content changed since the dates of their last
 * syncs, then starts only the matching sub-steps, all at once, and acts as their listener. The
 * step completes once every started sub-step id has reported completion, and it fails on the first
 * sub-step failure. If the check itself fails, a network error or HTTP 502 fails the step; any
 * other error, or a null response, runs all five sub-steps instead. saveStep stores the server's
 * answer in SharedPreferences and then saves every started sub-step.
 */
package com.jaldevan.balthazar.android.content.synchronization

import android.content.SharedPreferences
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import java.util.Date

/**
 * Preference key used when forAdaptive is set.
 */
private const val KEY_SHOULD_SYNC_CONTENT_ADAPTIVE = "SHOULD_SYNC_CONTENT_ADAPTIVE"

/**
 * Otherwise the book id is appended to this prefix, for example "SHOULD_SYNC_CONTENT_42".
 */
private const val KEY_SHOULD_SYNC_CONTENT_PREFIX = "SHOULD_SYNC_CONTENT_"

/**
 * The tokens below must match an entry of the server list exactly, because List.contains compares
 * whole strings.
 */
private const val SHOULD_SYNC_CATEGORIES = "category"

private const val SHOULD_SYNC_POSTS = "post"

private const val SHOULD_SYNC_QUIZZES = "exercise"

private const val SHOULD_SYNC_MEDIAS = "medias"

class ShouldSyncContentSynchronizationStep(listener: SynchronizationStepListener?,
                                           private val networkManager: NetworkManager,
                                           private val sharedPreferences: SharedPreferences,
                                           private val lastSynchronizationDateStepsManager: ISynchronizationStepDateManager,
                                           private val libraryBookId: String?,
                                           private val forAdaptive: Boolean,
                                           private val categorySynchronizationStep: BaseSynchronizationStep,
                                           private val postSynchronizationStep: BaseSynchronizationStep,
                                           private val exercisesSynchronizationStep: BaseSynchronizationStep,
                                           private val exercisesMediasSynchronizationStep: BaseSynchronizationStep,
                                           private val mediasLibraryBookSynchronizationStep: BaseSynchronizationStep): BaseSynchronizationStep(listener), ISynchronizationStep, SynchronizationStepListener {

    /**
     * Kept so that sub-steps started later from the network callback run in the same scope that
     * was given to startStep.
     */
    private var coroutineScope: CoroutineScope? = null
    private var result: List<String>? = null
    private var subSteps: MutableList<BaseSynchronizationStep> = mutableListOf()
    /**
     * Ids of started sub-steps that have not yet completed. Because it is a set, sub-steps that
     * share an id count only once.
     */
    private var subStepsRemainingIds: MutableSet<String> = mutableSetOf()

    override fun getStepId(): String {
        return if (forAdaptive) "STEP_SHOULD_SYNC_ADAPTIVE" else "STEP_SHOULD_SYNC_$libraryBookId"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_SHOULD_SYNC
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        this.coroutineScope = coroutineScope
        // Both collections are reset on each start so a rerun does not pile up sub-steps from the
        // previous run.
        subSteps = mutableListOf()
        subStepsRemainingIds = mutableSetOf()

        networkManager.checkShouldSyncContent(object : NetworkCallback<List<String>?> {
            override fun onSuccess(response: List<String>?) {
                if(response != null){
                    Timber.i("/shouldSync content = $response")
                    this@ShouldSyncContentSynchronizationStep.result = response.filterNotNull()
                    onShouldSyncFetched()
                } else {
                    // A null body takes the error path with a null error, which runs all
                    // sub-steps.
                    onShouldSyncError(null)
                }
            }

            override fun onError(error: Error) {
                onShouldSyncError(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                // Forwards to NetworkCallback's own handling rather than
                // onStepCallResponseReceived, which the other steps call.
                super.onResponseTimeAvailable(responseTime)
            }

        }, libraryBookId,
                getLastSynchronizationDateForStep(categorySynchronizationStep),
                getLastSynchronizationDateForStep(postSynchronizationStep),
                getLastSynchronizationDateForStep(exercisesSynchronizationStep),
                forAdaptive)
    }
    private fun getLastSynchronizationDateForStep(synchroStep: ISynchronizationStep): Date {
        // A step that has never synced sends epoch 0. Only the category, post and exercise dates
        // are sent to the server.
        return lastSynchronizationDateStepsManager.getLastSynchronizationDateForStep(synchroStep) ?: Date(0L)
    }

    private fun onShouldSyncError(error: Error?) {
        // Only these two cases fail the step. For example, a 500 response or a null error goes to
        // the else branch and runs all five sub-steps.
        if(("NETWORK_ERROR" == error?.error) || (error != null && 502 == error.responseCode)){
            this.dispatchStepFailed(error)
        } else {
            subSteps.add(categorySynchronizationStep)
            subSteps.add(postSynchronizationStep)
            subSteps.add(exercisesSynchronizationStep)
            subSteps.add(exercisesMediasSynchronizationStep)
            subSteps.add(mediasLibraryBookSynchronizationStep)
            doStartSubStepsSynchronization()
        }
    }

    private fun onShouldSyncFetched() {
        if (result?.contains(SHOULD_SYNC_CATEGORIES) == true) {
            subSteps.add(categorySynchronizationStep)
        }
        if (result?.contains(SHOULD_SYNC_POSTS) == true) {
            subSteps.add(postSynchronizationStep)
        }
        // One "exercise" entry adds two sub-steps, the exercises and their medias.
        if (result?.contains(SHOULD_SYNC_QUIZZES) == true) {
            subSteps.add(exercisesSynchronizationStep)
            subSteps.add(exercisesMediasSynchronizationStep)
        }
        if (result?.contains(SHOULD_SYNC_MEDIAS) == true) {
            subSteps.add(mediasLibraryBookSynchronizationStep)
        }
        // An empty list, or one with no matching tokens, leaves subSteps empty, so the step
        // completes at once.
        doStartSubStepsSynchronization()
    }

    private fun doStartSubStepsSynchronization() {
        if(subSteps.isEmpty()){
            dispatchStepCompleted()
        } else {
            // All ids are collected before any sub-step starts, so a sub-step that completes
            // during its own startStep cannot empty the set early.
            subStepsRemainingIds = subSteps.map { it.stepId }.toMutableSet()
            subSteps.forEach { step ->
                step.listener = this
                step.startStep(coroutineScope)
            }
        }
    }

    override fun getStepPriority(): Int {
        return 95
    }

    override fun getSubSteps(): List<BaseSynchronizationStep> {
        return subSteps
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    override fun saveStep() {
        // result stays null on the error path, so no preference is written then, but the sub-steps
        // are still saved. For example, ["post","medias"] is stored as "post,medias".
        result?.let {
            var key: String = KEY_SHOULD_SYNC_CONTENT_ADAPTIVE
            if(!forAdaptive) {
                key = KEY_SHOULD_SYNC_CONTENT_PREFIX + libraryBookId
            }
            // commit writes synchronously, so the value is on disk before the sub-steps save.
            sharedPreferences.edit().putString(key, it.joinToString(",")).commit()
        }
        subSteps.forEach {
            it.saveStep()
        }
    }

    override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
        // Each sub-step's date is saved as soon as it completes, before this step's own save and
        // even if another sub-step later fails.
        lastSynchronizationDateStepsManager.saveStepSynchronizationDate(synchroStep)
        subStepsRemainingIds.remove(synchroStep.stepId)
        if(subStepsRemainingIds.isEmpty()){
            dispatchStepCompleted()
        }
    }

    override fun onSynchronizationStepFailed(error: Error?) {
        // Any sub-step failure fails the whole step. The failed sub-step's id stays in the set, so
        // later completions never reach dispatchStepCompleted.
        dispatchStepFailed(error)
    }

    /**
     * Progress from sub-steps is ignored.
     */
    override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
        // nothing to do
    }
}
