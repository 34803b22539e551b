/*
 * A synchronization step that downloads the library boxes and stores them through
 * IDBLibraryManager, guarded by a feature flag passed in at construction. When the flag is on,
 * startStep calls getLibrary. A successful response is kept in responseList before completion is
 * dispatched, and an error becomes a step failure. When the flag is off, no request is sent and
 * the step reports completion immediately. saveStep always hands responseList, even a null one, to
 * storeLibraryBoxes. Like the books step it is of type SYNCHRO_TYPE_EDITO and blocking, but its
 * priority is 90.
 */
package com.jaldevan.balthazar.android.library.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.library.database.IDBLibraryManager
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.ILibraryNetworkService

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class LibraryBoxSynchronizationStep (
    listener: SynchronizationStepListener?,
    private val networkService: ILibraryNetworkService,
    private val databaseManager: IDBLibraryManager,
    private val libraryFeatureEnabled: Boolean
    ) : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun getStepId(): String = "STEP_LIBRARY_V2"

    override fun getStepPriority(): Int = 90

    override fun isBlockingStep(): Boolean = true

    override fun needMediasAllExceptContent(): Boolean = true

    /**
     * Null until a successful call sets it. With the feature disabled it stays null.
     */
    private var responseList : List<LibraryBox>? = null

    override fun startStep(coroutineScope: CoroutineScope) {
        // libraryFeatureEnabled is fixed at construction, so a change to the feature only takes
        // effect in a new step instance.
        if (libraryFeatureEnabled) {
            initStepDebugInfo()
            networkService.getLibrary(object : NetworkCallback<List<LibraryBox>>{
                override fun onSuccess(response: List<LibraryBox>?) {
                    responseList = response
                    onGetLibraryCallCompleted()
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            })
        } else {
            Timber.i("FEATURE : Library is disabled, skip request...")
            // The step counts as completed even though nothing was fetched, and a later saveStep
            // then receives a null list.
            dispatchStepCompleted()
        }
    }

    /**
     * Runs after responseList has been set, so any work on the fetched boxes added here happens
     * before completion is dispatched.
     */
    private fun onGetLibraryCallCompleted() {
        dispatchStepCompleted()
    }

    override fun saveStep() {
        // Unlike the books step, this passes responseList even when it is null, for example when
        // the feature is disabled or the response was null. Handling of a null list is left to
        // storeLibraryBoxes.
        databaseManager.storeLibraryBoxes(responseList)
    }
}
