/*
 * Gives every synchronization step default answers: priority 50, non-blocking, saved, no media
 * needs and not remotely disabled. Progress, completion and failure are reported to the listener.
 * A failing non-blocking step is turned into a completion, with nonBlockingStepRequestFailed set.
 * Timing goes into an optional SynchronizationStepDebugInfo that exists only after
 * initStepDebugInfo. The save-start and end hooks are passed on to sub-steps recursively.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import android.util.Log
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.synchronization.BaseSynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import timber.log.Timber

abstract class BaseSynchronizationStep(listener: SynchronizationStepListener?): ISynchronizationStep {

    /**
     * Set from the constructor argument in init and may be null. Every dispatch uses a safe call,
     * so with no listener nothing is notified.
     */
    var listener: SynchronizationStepListener? = null
    private var stepDebugInfo: SynchronizationStepDebugInfo? = null

    /**
     * Set only by dispatchStepCompleted, which the non-blocking failure path also reaches.
     */
    var isStepCompleted = false
    var isStepResultSaved = false

    /**
     * Used if a non-blocking step has failed
     */
    var nonBlockingStepRequestFailed = false

    init {
        this.listener = listener
    }

    override fun getStepPriority(): Int {
        return 50
    }

    override fun isBlockingStep(): Boolean {
        return false
    }

    override fun isStepWithSave(): Boolean {
        return true
    }

    override fun needMediasAllExceptContent(): Boolean {
        return false
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean {
        return false
    }

    override fun getStepDebuggingInfo(): SynchronizationStepDebugInfo? {
        return stepDebugInfo
    }

    fun dispatchProgressChanged(stepProgressPercent: Int) {
        listener?.onSynchronizationStepProgressChanged(stepProgressPercent)
    }

    open fun dispatchStepCompleted() {
        // Set before notifying, so the listener already sees the step as completed.
        isStepCompleted = true
        listener?.onSynchronizationStepCompleted(this)
    }

    open fun dispatchStepFailed(error: Error?) {
        // A subclass that overrides isBlockingStep to return true sends the error to the listener
        // instead of completing.
        if (isBlockingStep()) {
            listener?.onSynchronizationStepFailed(error)
        } else {
            Timber.w("Step $stepId failed, but this is not a blocking step, continue synchronization...")
            nonBlockingStepRequestFailed = true
            // Failure goes through the open dispatchStepCompleted, so an override of it also runs
            // on this path.
            dispatchStepCompleted()
        }
    }

    protected open fun log(tag: String, message: String) {
        // Logs only when the service's VERBOSE flag is on. Every step logs under one shared tag,
        // with its own tag inside the message.
        if (BaseSynchronizationService.VERBOSE) {
            Log.v("SynchronizationManager", "$tag: $message")
        }
    }

    open fun getSubSteps(): List<BaseSynchronizationStep> {
        return emptyList()
    }

    fun initStepDebugInfo(forLibraryBookId: String? = null) {
        // Replaces any earlier info and restarts the timing at the current time.
        stepDebugInfo = SynchronizationStepDebugInfo(stepId = stepId, forLibraryBookId = forLibraryBookId, stepStartedAt = System.currentTimeMillis())
    }

    fun onStepCallResponseReceived(responseTime: Long) {
        // Does nothing until initStepDebugInfo has been called.
        stepDebugInfo?.stepResponseTime = responseTime
    }

    fun onSaveStepStarted() {
        stepDebugInfo?.stepSaveStartedAt = System.currentTimeMillis()
        // Each sub-step stamps its own debug info and then passes the call on to its own
        // sub-steps.
        for(subStep in getSubSteps()) {
            subStep.onSaveStepStarted()
        }
    }

    fun onStepEnded() {
        stepDebugInfo?.stepEndedAt = System.currentTimeMillis()
        for(subStep in getSubSteps()) {
            subStep.onStepEnded()
        }
    }

    open fun canSaveStepAfterCompleted(): Boolean {
        return true
    }
}
