/*
 * Fetches the post list through the NetworkManager and keeps it until saveStep stores it in the
 * content database under a non-null adaptive library key. The callback fills responseList before
 * it dispatches completion, and it passes errors and response timings to the base step. saveStep
 * therefore has to follow a successful startStep to write anything.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class PostAdaptiveSynchronizationStep(synchronizationStepListener: SynchronizationStepListener?,
                                      private val networkManager: NetworkManager,
                                      private val storageManager: IContentManager, private val adaptiveLibraryBookForStorage: String) : BaseSynchronizationStep(synchronizationStepListener) {

    /**
     * Holds the last successful response without null posts, so [p1, null] becomes [p1]; it is
     * null before any success or after a null body.
     */
    private var responseList: List<Post>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun getStepId(): String {
        return "STEP_POSTS_ADAPTIVE"
    }

    override fun startStep(coroutineScope: CoroutineScope) {
        initStepDebugInfo(adaptiveLibraryBookForStorage)

        networkManager.getPostList(object : NetworkCallback<List<Post?>?> {
            override fun onSuccess(response: List<Post?>?) {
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
        // Skipped when responseList is null; an empty list is still written, with the same
        // key-and-flag pattern as the category step.
        responseList?.let {
            storageManager.storePostList(it, adaptiveLibraryBookForStorage, true)
        }
    }

}
