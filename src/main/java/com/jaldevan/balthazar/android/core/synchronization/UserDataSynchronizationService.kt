/*
 * Runs the "user data" synchronization as one shared instance built on BaseSynchronizationService,
 * with the steps for a run held in stepList. Each step list starts with a progression step,
 * followed by whatever steps each non-null module provider appends. A boolean decides which list
 * is built: false gives the post-data-only list and true gives the full list. Each start creates a
 * new Job and a Main-dispatcher scope, stores them in job and uiScope, and hands the scope to the
 * base class. Step saves are launched in that scope, and stopping a synchronization cancels the
 * job. Persistence hooks do nothing here: there is no preferences source and no last-date saving.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.progressionsV2.synchronization.ProgressionV2SynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * User data synchronisation service
 * Only used for 'User data' type synchronization
 */
class UserDataSynchronizationService private constructor(context: Context,
                                                         networkManager: NetworkManager,
                                                         private val userSessionManager: UserSessionManager,
                                                         private val progressionV2Service: ProgressionsV2Service,
                                                         private vararg val moduleStepsProviders: IDataModule?):
        BaseSynchronizationService(networkManager, null, context),
        SynchronizationStepListener {

    /**
     * Replaced on every start call. Cancelling it ends any step-save coroutines still running in
     * uiScope.
     */
    var job: Job? = null
    /**
     * Stays null until the first start. While it is null, asyncSaveStepResult launches nothing.
     */
    var uiScope: CoroutineScope? = null

    /**
     * Both arguments are ignored. The base class always gets true and the scope just created here.
     */
    override fun start(verifySynchroNeededForEachStep: Boolean, coroutineScope: CoroutineScope?) {
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)
        super.start(true, uiScope)
    }

    /**
     * Start pending post-data synchronization
     */
    fun startPendingPostDataSynchronization() {
        // Runs only while no synchronization type is set. invalidateLastSynchronization sets it
        // back to null so this can run again.
        if(currentSynchroType == null) {
            synchronizationCallback = null //force callback and notification to be managed by calling service
            //Rebuild synchronization steps for post-data only, only if we don't already have an active synchronization generating steps
            if(!synchronizationInProgress) {
                // Steps are rebuilt only when nothing is in progress, so a running synchronization
                // keeps its list. Setting the type and calling start below happen in either case.
                resetSteps()
                stepList = buildPostStepsOnly(this)
            }
            currentSynchroType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
            // start ignores the false flag and this scope and builds its own (see start).
            start(false, uiScope)
        }
    }

    /**
     * Build synchronization steps for post-data only
     */
    private fun buildPostStepsOnly(listener: SynchronizationStepListener): MutableList<BaseSynchronizationStep> {
        val steps = mutableListOf<BaseSynchronizationStep>()

        //Progression v2 steps
        steps.add(ProgressionV2SynchronizationStep(listener, networkManager, progressionV2Service, userSessionManager, false))

        //Modules steps
        for(moduleStepsProvider in moduleStepsProviders) {
            // The safe call skips null providers. Each module appends to the same list, in
            // provider order.
            moduleStepsProvider?.addUserDataSynchronizationStepsForFeature(steps, listener, false)
        }
        return steps
    }

    /**
     * Build synchronization steps for all user data
     */
    internal fun buildAllUserDataSteps(listener: SynchronizationStepListener): MutableList<BaseSynchronizationStep> {
        val steps = mutableListOf<BaseSynchronizationStep>()
        // Same order as buildPostStepsOnly, but true is passed to the progression step and to
        // every module.
        steps.add(ProgressionV2SynchronizationStep(listener, networkManager, progressionV2Service, userSessionManager, true))

        //Modules user data
        for(moduleStepsProvider in moduleStepsProviders) {
            moduleStepsProvider?.addUserDataSynchronizationStepsForFeature(steps, listener, true)
        }
        return steps
    }

    /**
     * Overall need check returns false, while the per-step check below returns true for any step.
     */
    override fun isSynchronizationNeeded() = false

    //Always launch user data synchronization steps for all user data and not changed data only
    override fun isSynchronizationNeededForStep(step: ISynchronizationStep) = true

    override fun getSharedPreferencesSource(context: Context): SharedPreferences? = null
    override fun saveLastSynchronizationDate() {}

    /**
     * saveLastSynchronizationDate is empty here, so completing a run records no date.
     */
    override fun afterSynchronizationCompleted() {
        saveLastSynchronizationDate()
    }

    override fun asyncSaveStepResult(synchroStep: BaseSynchronizationStep) {
        // The save runs on the Main dispatcher under the current job, so cancelling job also stops
        // it.
        uiScope?.launch {
            doAsyncSaveStepResult(synchroStep)
        }
    }

    override fun asyncSaveFinalResult() {
        // stepSavingFailed comes from the base service. On success progress is forced to 100
        // before completion, and a failure is reported with no error object.
        if (!stepSavingFailed) {
            synchronizationCallback?.onSynchronizationProgressChanged(100)
            onSynchronizationCompleted()
        } else {
            onSynchronizationFailed(null)
        }
    }

    override fun stopCurrentSynchronizationBeforeNewSynchronization(): Boolean {
        // The base stop runs first. Its result is returned even if cancelling the job throws, and
        // that exception is only logged.
        val stopSuccess = super.stopCurrentSynchronizationBeforeNewSynchronization()
        try {
            job?.cancel()
        } catch (e: Exception) {
            Timber.e("Error stopping running synchronization")
        }
        return stopSuccess
    }

    override fun invalidateLastSynchronization() {
        // The list is cleared in place rather than replaced. Resetting the type and the flag lets
        // startPendingPostDataSynchronization rebuild the steps next time.
        stepList?.clear()
        currentSynchroType = null
        synchronizationInProgress = false
    }

    companion object {

        private var sInstance: UserDataSynchronizationService? = null

        fun getInstance(context: Context,
                        networkManager: NetworkManager,
                        userSessionManager: UserSessionManager,
                        progressionV2Service: ProgressionsV2Service,
                        vararg moduleStepsProviders: IDataModule?): UserDataSynchronizationService {
            // Arguments are used only on the first call. Later calls return the existing instance
            // and ignore whatever dependencies they pass.
            if (sInstance == null) {
                // Only the application context is passed on, not the caller's context.
                sInstance = UserDataSynchronizationService(context.applicationContext, networkManager, userSessionManager, progressionV2Service, *moduleStepsProviders)
            }
            return sInstance!!
        }
    }

}
