/*
 * Contract by which a feature module appends its user-data steps to a shared step list, with the
 * getDataAfterPost flag passed through to it.
 */
package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep

/**
 * Feature module "user data" steps provider
 */
interface IUserDataSynchronizationStepsProvider {
    fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    )
}
