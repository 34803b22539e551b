/*
 * Fetches the category list through the NetworkManager and, once saveStep is called, stores it in
 * the content database under the adaptive library key given at construction. The request callback
 * sets responseList and then reports completion, or it forwards the error or response time to the
 * base step. Because of that order, saveStep writes nothing until a fetch has succeeded with a
 * non-null body.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class CategoryAdaptiveSynchronizationStep(synchronizationStepListener: SynchronizationStepListener?,
                                          private val networkManager: NetworkManager,
                                          private val storageManager: IContentManager, private val adaptiveLibraryBookForStorage: String?) : BaseSynchronizationStep(synchronizationStepListener) {

    private var responseList: List<Category>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun getStepId(): String {
        return "STEP_CATEGORIES_ADAPTIVE"
    }

    override fun startStep(coroutineScope: CoroutineScope) {
        // The library key may be null, and it goes both to the debug info here and to
        // storeCategoryList in saveStep.
        initStepDebugInfo(adaptiveLibraryBookForStorage)

        networkManager.getCategoryList(object : NetworkCallback<List<Category?>?> {
            override fun onSuccess(response: List<Category?>?) {
                // A null body leaves responseList null but still reports the step as completed;
                // null categories are filtered out before the list is kept.
                responseList = response?.filterNotNull()
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTimeMs: Long) {
                onStepCallResponseReceived(responseTimeMs)
            }
        }, null, false, true)
    }

    override fun saveStep() {
        responseList?.let {
            storageManager.storeCategoryList(it, adaptiveLibraryBookForStorage, true)
        }
    }

}
