/*
 * Contract by which a feature module appends its own steps to a shared mutable step list: one
 * method for a main synchronization, given the user, listener, background flag, ids to invalidate,
 * preferences and date manager, and one for background media steps.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.SharedPreferences

import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep

/**
 * Feature module steps provider
 */
interface ISynchronizationStepsProvider {

    fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    )

    fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    )
}
