/*
 * Runs a synchronization made of several steps. start filters the step list, sorts it by
 * descending priority and launches each remaining step. Steps report back through the listener
 * callbacks: each completion updates progress and, for savable steps, hands the result to the
 * subclass save, which usually goes through doAsyncSaveStepResult on the IO dispatcher. When no
 * savable step is left unsaved, the final result is saved once per start, guarded by an atomic
 * flag. Failures cancel queued network requests and notify the callback. Per-step sync dates are
 * stored in subclass-provided SharedPreferences, keyed by step id.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.synchronization.ContentDatabaseCleaningStep
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.SynchronizationStepDebugInfo
import com.jaldevan.balthazar.android.core.utils.printIfNotEmpty

import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

abstract class BaseSynchronizationService(val networkManager: NetworkManager,
                                          val appEventsService: AppEventsService?,
                                          val context: Context)
    : SynchronizationStepListener, ISynchronizationStepDateManager {

    companion object {
        /**
         * Global switch shared by every instance; it gates both log and the step duration report
         * in onSynchronizationCompleted.
         */
        var VERBOSE = true
    }

    protected var synchronizationCallback: ISynchronizationCallback? = null
    protected var currentSynchroType: SynchronizationType? = null
    protected var synchronizationInProgress: Boolean = false
    protected var stepSavingFailed: Boolean = false
    /**
     * Recomputed in start from the filtered list and after each step completion from the steps not
     * yet completed.
     */
    protected var remaningStepsCount: Int = 0
    protected var stepList: MutableList<BaseSynchronizationStep>? = null
    /**
     * Atomic so that concurrent save completions start asyncSaveFinalResult only once; start
     * resets it, and the cleaning-only branch sets it first so checkIfLastStepSaved cannot save a
     * second time.
     */
    private val finalResultSaveStarted = AtomicBoolean(false)
    val dispatcherBackground: CoroutineDispatcher = Dispatchers.IO

    protected fun log(message: String) {
        if (VERBOSE) {
            Timber.i(this.javaClass.simpleName + "-> " + message)
        }
    }

    abstract fun isSynchronizationNeeded(): Boolean

    abstract fun afterSynchronizationCompleted()

    open fun start(verifySynchroNeededForEachStep: Boolean, coroutineScope: CoroutineScope?) {
        stepSavingFailed = false
        finalResultSaveStarted.set(false)

        // Size before filtering, kept only for the log message.
        val startStepListSize = stepList?.size

        // on vérifie si il serait nécessaire de synchroniser chaque step
        if (verifySynchroNeededForEachStep) {
            // Filtering mutates the shared list in place, so dropped steps are also ignored by the
            // progress and save counters.
            stepList?.removeAll { stepItem -> !isSynchronizationNeededForStep(stepItem) }
        }

        // on vérifie si chaque étape n'est pas désactivée par RemoteConfig
        stepList?.removeAll { stepItem -> stepItem.isStepDisabledByRemoteConfiguration() }

        // on trie les étapes pour matérialiser l'ordre de synchronisation (par priorité descendante)
        if (stepList != null && stepList!!.size > 1) {
            // Highest stepPriority first; steps are started in this order.
            stepList?.sortByDescending { it.stepPriority }
        }

        remaningStepsCount = stepList?.size?:0

        // Steps are launched only when at least one step is not a ContentDatabaseCleaningStep.
        if (remaningStepsCount > 0 && stepList != null && !stepList!!.all { it is ContentDatabaseCleaningStep }) {
            log("(re)start synchronization for $remaningStepsCount steps... (original synchro requested had $startStepListSize steps)")
            synchronizationInProgress = true

            stepList?.forEach { synchroStep -> synchroStep.startStep(coroutineScope) }
        } else if(remaningStepsCount > 0 && stepList != null && stepList!!.any { it is ContentDatabaseCleaningStep }) {
            // If none of those steps saves after completion, the final result is saved directly
            // without running them; otherwise the synchronization completes at once.
            if(stepList != null && !stepList!!.any { it.canSaveStepAfterCompleted() }) {
                // il ne reste que des étapes de type ContentDatabaseCleaningStep : on sauvegarde directement le résultat final
                log("start synchro for only remaining $remaningStepsCount ContentDatabaseCleaningSteps")
                // Marks the final save as started before launching it, so a later
                // checkIfLastStepSaved cannot trigger it again.
                finalResultSaveStarted.set(true)
                asyncSaveFinalResult()
            } else {
                this.onSynchronizationCompleted()
            }
        } else {
            onSynchronizationCompleted()
        }
    }

    override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
        if (stepList != null) {
            remaningStepsCount = getStepsNotCompletedCount()
            val stepsCount = stepList!!.size + 1
            // Example: 4 steps with 1 not completed gives stepsCount 5 and (5 - 2) * 100 / 5 = 60;
            // with all 4 completed it gives 80.
            val progress = (stepsCount - (remaningStepsCount + 1)) * 100 / stepsCount
            synchronizationCallback?.onSynchronizationProgressChanged(progress)
        }

        // Only savable steps reach the subclass save; the others never count in
        // getStepsNotSavedCount.
        if (synchroStep.canSaveStepAfterCompleted()) {
            asyncSaveStepResult(synchroStep)
        }
    }

    override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {}

    /**
     * Unlike onSynchronizationFailed, this leaves synchronizationCallback set.
     */
    override fun onSynchronizationStepFailed(error: Error?) {
        synchronizationInProgress = false
        networkManager.cancelAllQueuedRequests()
        log("onSynchronizationStepFailed : $error")
        synchronizationCallback?.onSynchronizationFailed(error)
    }

    private fun getStepsNotCompletedCount() = stepList?.count { !it.isStepCompleted }?:0

    abstract fun asyncSaveStepResult(synchroStep: BaseSynchronizationStep)

    /**
     * Triggers the final save once no savable step is left unsaved; compareAndSet lets only the
     * first caller that sees zero start it.
     */
    private fun checkIfLastStepSaved() = if (getStepsNotSavedCount() == 0 && finalResultSaveStarted.compareAndSet(false, true)) {
        asyncSaveFinalResult()
    } else {
        // nothing to do
    }

    abstract fun asyncSaveFinalResult()

    /**
     * Counts a step only if it can save after completion, isStepWithSave is true and its result is
     * not yet saved.
     */
    private fun getStepsNotSavedCount() =
            stepList?.count { !it.isStepResultSaved &&  it.canSaveStepAfterCompleted() && it.isStepWithSave }?:0

    protected suspend fun doAsyncSaveStepResult(synchroStep: BaseSynchronizationStep) {
        val success = withContext(dispatcherBackground) {
            var success = true;
            try {
                val isDisabledByRemoteConfig = synchroStep.isStepDisabledByRemoteConfiguration()
                // A step whose non-blocking request failed, or that remote configuration disables,
                // skips saveStep but is still marked saved below, so it does not hold back the
                // final save.
                if (!synchroStep.nonBlockingStepRequestFailed && !isDisabledByRemoteConfig) {
                    // executes step save() instructions only if step is enabled by remote configuration and request success
                    synchroStep.onSaveStepStarted()
                    synchroStep.saveStep()
                    synchroStep.onStepEnded()
                }
                synchroStep.isStepResultSaved = true

                // save date of synchro only if step is enabled and its request did not fail
                if (!isDisabledByRemoteConfig	&& !synchroStep.nonBlockingStepRequestFailed) {
                    // The stored date is what getLastSynchronizationDateForStep later reads back.
                    saveStepSynchronizationDate(synchroStep)
                }
            } catch (e: Exception) {
                // si une erreur se produit lors de l'enregistrement du résultat d'un step bloquant on considere que la synchro a échoué
                Timber.w("Error saving result for step " + synchroStep.stepId)
                // Only a blocking step fails the synchronization; a failing non-blocking step is
                // marked saved and counts as success, so the final save can still run.
                stepSavingFailed = synchroStep.isBlockingStep
                synchroStep.isStepResultSaved = !stepSavingFailed
                success = synchroStep.isStepResultSaved;
            }
            success
        }

        if (success) {
            log("saved step result for ${synchroStep.stepId}, success = $success")
            checkIfLastStepSaved()
        } else {
            // Pending requests are dropped before reporting, and the error code identifies a save
            // failure.
            networkManager.cancelAllQueuedRequests()
            this.onSynchronizationFailed(Error("SYNCHRONISATION_SAVE_RESULT",
                    "Error saving result for step " + synchroStep.stepId))
        }
    }

    protected fun onSynchronizationFailed(error: Error?) {
        synchronizationInProgress = false
        this.log("onSynchronizationFailed")
        this.synchronizationCallback?.onSynchronizationFailed(error)
        // Cleared so the same callback is not notified again for this run.
        this.synchronizationCallback = null
    }

    /**
     * Order: notify the callback, run the subclass hook, log durations, track the event, then
     * empty stepList and clear currentSynchroType.
     */
    protected fun onSynchronizationCompleted() {
        synchronizationInProgress = false
        log("onSynchronizationCompleted")
        this.synchronizationCallback?.onSynchronizationCompleted()
        this.synchronizationCallback = null

        // notify successful synchronization completed for concrete synchro sub-class
        afterSynchronizationCompleted()

        // print debugging info (synchro steps duration)
        val stepsDebugInfo = stepList?.mapNotNull { it.getStepDebuggingInfo() } ?: listOf<SynchronizationStepDebugInfo>()
        // Sub-step timings are merged with the top-level ones, so both appear in the log and the
        // tracked event.
        val subStepsDebugInfo = stepList?.flatMap { it.getSubSteps().mapNotNull { subStep -> subStep.getStepDebuggingInfo() } } ?: listOf<SynchronizationStepDebugInfo>()
        val stepsDebugInfoAll = stepsDebugInfo + subStepsDebugInfo
        if (VERBOSE) {
            // Longest steps are logged first.
            stepsDebugInfoAll.sortedByDescending { it.getStepExecutionDurationInMs() }.forEach { stepDebugInfo ->
                log("[STEP] ${stepDebugInfo.stepId} " + ": "
                        + " ${stepDebugInfo.getStepExecutionDurationInMs()} ms (Request = ${stepDebugInfo.stepResponseTime} ms / Save = ${stepDebugInfo.getStepSaveDurationInMs()} ms) "
                        + " ${stepDebugInfo.forLibraryBookId?.let {
                    it.printIfNotEmpty { "(libraryBookId = $it)" }
                }
                        ?: ""}")

            }
        }

        // track app event
        appEventsService?.let {
            it.trackAppEvent(it.createSynchroEndedEvent(stepsDebugInfoAll))
        }

        // Empties the list but keeps the list object.
        stepList?.clear()
        currentSynchroType = null
    }

    /**
     * Returns true whenever a non-empty list was present, even if resetting or cancelling threw.
     */
    open fun stopCurrentSynchronizationBeforeNewSynchronization(): Boolean {
        if (stepList != null && stepList!!.size > 0) {
            try {
                Timber.w("stop current synchronization for steps %s", stepList?.size)
                // Detaches the listeners first, so callbacks from old steps no longer reach this
                // service, then drops the list.
                resetSteps()
                networkManager.cancelAllQueuedRequests()
            } catch (e: Exception) {
                Timber.e("Error stopping running synchronization")
            }

            return true
        }
        return false
    }

    protected fun stopCurrentMediaStepsSynchronization(): Boolean {
        var stopped = false
        // Only steps of type BaseMediaSynchronizationStep are stopped; the list itself is left
        // unchanged.
        stepList?.filterIsInstance<BaseMediaSynchronizationStep>()?.forEach {
            try {
                Timber.w("stop current medias synchronization")
                it.forceStopStep()
                // Every media step is stopped; the result reports whether at least one stopped
                // without throwing.
                stopped = true
            } catch (e: Exception) {
                Timber.e("Error stopping medias synchronization")
            }
        }
        return stopped
    }

    protected fun resetSteps() {
        Timber.w("stop reset steps")
        stepList?.forEach {
            it.listener = null
        }
        this.stepList = null
        this.synchronizationInProgress = false
        this.remaningStepsCount = 0
    }

    abstract fun invalidateLastSynchronization()

    abstract fun saveLastSynchronizationDate()

    override fun saveStepSynchronizationDate(step: ISynchronizationStep) {
        val sharedPreferences = getSharedPreferencesSource(context)
        // apply writes asynchronously; the value is the current time in milliseconds.
        sharedPreferences?.edit()?.putLong(step.stepId, System.currentTimeMillis())?.apply()
    }

    abstract fun getSharedPreferencesSource(context: Context): SharedPreferences?

    internal fun isSynchronizationNeeded(lastSynchronizationDate: Long, intervalBetweenSynchronizationInMs: Long): Boolean {
        // Example: a last date of 0 always means needed; with an interval of 3600000 ms and
        // 3599999 ms elapsed, it is not needed.
        val currentTime = System.currentTimeMillis()
        return (lastSynchronizationDate <= 0
                || currentTime - lastSynchronizationDate >= intervalBetweenSynchronizationInMs)
    }

    internal fun invalidateAllStepsSynchronizationDate(sharedPreferences: SharedPreferences?) {
        // commit writes synchronously and removes every key in that preferences file, not only
        // step dates.
        sharedPreferences?.edit()?.clear()?.commit()
    }

    /**
     * A null list does nothing; each id is removed in its own edit.
     */
    override fun invalidateStepsSynchronizationDate(stepIds: List<String>?) {
        stepIds?.forEach {
            val sharedPreferences = getSharedPreferencesSource(context)
            sharedPreferences?.edit()?.remove(it)?.apply()
        }
    }

    override fun getLastSynchronizationDateForStep(step: ISynchronizationStep): Date? {
        val sharedPreferences = getSharedPreferencesSource(context)
        // A missing key or a null preferences source both yield 0, which maps to null.
        val date = sharedPreferences?.getLong(step.stepId, 0)?:0
        return if (date > 0) {
            Date(date)
        } else {
            null
        }
    }

    /**
     * Completion clears both fields, while a failure clears only the flag, so a recorded type
     * still reports in progress.
     */
    fun inSynchronizationInProgress() =  synchronizationInProgress || currentSynchroType != null
}
