/*
 * Contract for tracking per-step synchronization dates: whether a step must run again, when it
 * last ran, recording a new date, and clearing the dates for given step ids.
 */
package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep

import java.util.Date

/**
 * Handle synchronization steps
 */
interface ISynchronizationStepDateManager {

    fun isSynchronizationNeededForStep(step: ISynchronizationStep) : Boolean

    fun getLastSynchronizationDateForStep(step: ISynchronizationStep) : Date?

    fun saveStepSynchronizationDate(step: ISynchronizationStep)

    fun invalidateStepsSynchronizationDate(stepIds: List<String>?)
}
