/*
 * Callback through which a step reports completion (passing itself), failure with an optional
 * error, or progress in percent.
 */
package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep

interface SynchronizationStepListener {
    fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep)
    fun onSynchronizationStepFailed(error: com.jaldevan.balthazar.android.core.model.error.Error?)
    fun onSynchronizationStepProgressChanged(stepProgressPercent: Int)
}
