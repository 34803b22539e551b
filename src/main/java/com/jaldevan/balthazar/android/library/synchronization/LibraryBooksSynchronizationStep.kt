/*
 * A synchronization step that fetches the list of library books from ILibraryNetworkService and
 * later stores it through IDBLibraryManager. startStep sends the request. On success it keeps the
 * response in responseList and then dispatches completion. On error it dispatches a step failure
 * with the received Error. saveStep only has data to write after onSuccess has set responseList;
 * otherwise it writes nothing. The step is of type SYNCHRO_TYPE_EDITO, is blocking, and has
 * priority 70.
 */
package com.jaldevan.balthazar.android.library.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.library.database.IDBLibraryManager
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.network.ILibraryNetworkService

import kotlinx.coroutines.CoroutineScope

class LibraryBooksSynchronizationStep (
    listener: SynchronizationStepListener?,
    private val networkService: ILibraryNetworkService,
    private val databaseManager: IDBLibraryManager
    ) : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun getStepId(): String = "STEP_LIBRARY_BOOKS"

    override fun getStepPriority(): Int = 70

    override fun isBlockingStep(): Boolean = true

    override fun needMediasAllExceptContent(): Boolean = true

    /**
     * Carries the fetched books from the network callback to saveStep. It stays null until
     * onSuccess runs, and a null response also leaves it null.
     */
    private var responseList : List<LibraryBook>? = null

    override fun startStep(coroutineScope: CoroutineScope) {
        initStepDebugInfo()
        networkService.getLibraryBooksList(object : NetworkCallback<List<LibraryBook>>{
            override fun onSuccess(response: List<LibraryBook>?) {
                // The list is stored before dispatchStepCompleted, so it is already in place when
                // anything triggered by completion reads it.
                responseList = response
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }
        })
    }

    override fun saveStep() {
        // When the list is null, either because no call succeeded or because the response was
        // null, storeLibraryBooks is not called at all.
        responseList?.let {
            databaseManager.storeLibraryBooks(it)
        }
    }
}
