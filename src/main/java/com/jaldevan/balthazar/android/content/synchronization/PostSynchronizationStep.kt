/*
 * Fetches the posts of one library book and stores them when the step is saved. startStep first
 * checks that the book id can be used, then calls the post endpoint and keeps the filtered result
 * in responseList. saveStep writes that list only if a response arrived, so an empty result and a
 * missing result are handled differently. The step reports itself as blocking and of the edito
 * type.
 */
package com.jaldevan.balthazar.android.content.synchronization

import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class PostSynchronizationStep(listener: SynchronizationStepListener?,
                              private val networkManager: NetworkManager,
                              private val storageManager: IContentManager,
                              private val sharedPreferencesUtils: SharedPreferencesUtils,
                              private val userContentToSync: UserSynchroContent,
                              private val isRootAssociationAllowedForContentSync: Boolean
) : BaseSynchronizationStep(listener) {

    companion object {
        private val LOG_TAG = PostSynchronizationStep::class.java.simpleName
    }

    private var responseList: List<Post>? = null
    /**
     * Captured at construction; it builds the step id, feeds the emptiness check and debug info,
     * and is the key the posts are stored under.
     */
    private var libraryBookId: String? = userContentToSync.libraryBookId

    override fun getStepId(): String {
        return "STEP_POSTS_$libraryBookId"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        log(LOG_TAG, "startStep")

        // Posts
        val libraryBookId = userContentToSync.libraryBookId
        // Sent to the server along with the id; it is not checked locally.
        val applySegmentation = userContentToSync.applySegmentation

        // No usable libraryBookId and root association not allowed => nothing to sync
        if (!isRootAssociationAllowedForContentSync && (TextUtils.isEmpty(this.libraryBookId) || libraryBookId == null || libraryBookId.equals(sharedPreferencesUtils.getMultiAppId(), ignoreCase = true))) {
            // Fails with a null error when root association is off and the id is empty, or
            // null, or equals multiAppId ignoring case.
            Timber.w("no valid libraryBookId for /posts")
            // The listener gets no error object, and the return keeps the network call from being
            // made. When root association is allowed, none of these checks run, so even a null id
            // reaches the request.
            dispatchStepFailed(null)
            return
        }

        initStepDebugInfo(this.libraryBookId)
        networkManager.getPostList(object : NetworkCallback<List<Post>?> {
            override fun onSuccess(response: List<Post>?) {
                // A null response leaves responseList null, so saveStep stores nothing; otherwise
                // null entries are dropped and an empty list is still stored.
                responseList = response?.filterNotNull()
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                this@PostSynchronizationStep.onStepCallResponseReceived(responseTime)
            }

        }, libraryBookId, applySegmentation, false)
    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        responseList?.let {
            storageManager.storePostList(it, libraryBookId, true)
        }
    }

}
