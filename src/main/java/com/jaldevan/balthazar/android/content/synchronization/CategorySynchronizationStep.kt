/*
 * Fetches the category list for the user's library book from the network and keeps it in memory
 * until the step is saved, when it is written to content storage. startStep first checks the book
 * id, then calls getCategoryList with a callback. The callback's onSuccess keeps the response in
 * categoriesList and reports completion, while onError reports failure. saveStep reads that field,
 * so it stores something only after a successful, non-null response.
 */
package com.jaldevan.balthazar.android.content.synchronization

import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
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

/**
 * Synchronization step to execute for categories sync
 */

class CategorySynchronizationStep(listener: SynchronizationStepListener?,
                                  private val networkManager: NetworkManager,
                                  private val storageManager: IContentManager,
                                  private val sharedPreferencesUtils: SharedPreferencesUtils,
                                  private val userSynchroContent : UserSynchroContent,
                                  private val isRootAssociationAllowedForContentSync: Boolean) : BaseSynchronizationStep(listener) {

    companion object {

        private val LOG_TAG = CategorySynchronizationStep::class.java.simpleName

    }

    // Local vars
    private var categoriesList : List<Category>? = null
    /**
     * Read once at construction and used for the step id, the debug info and the storage key.
     * startStep shadows it with a local read of the same property, and that local value is the one
     * sent to the network.
     */
    private val libraryBookId  = userSynchroContent.libraryBookId


    /**
     * Each book gets its own id, e.g. book "B12" gives "STEP_CATEGORIES_B12". A null id gives
     * "STEP_CATEGORIES_null", because Kotlin templates print null that way.
     */
    override fun getStepId(): String = "STEP_CATEGORIES_$libraryBookId"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun startStep(coroutineScope: CoroutineScope?) {
        // local vars
        val libraryBookId   = userSynchroContent.libraryBookId
        val applySegmentation   = userSynchroContent.applySegmentation

        log(LOG_TAG, "startStep")

        // The step fails only when root association is disallowed and the book id is null,
        // empty, or equal to multiAppId.
        if(!isRootAssociationAllowedForContentSync &&
            (TextUtils.isEmpty(libraryBookId) ||
            libraryBookId.equals(sharedPreferencesUtils.getMultiAppId(), ignoreCase = true))) {
            // Fail synch
            Timber.w("no valid libraryBookId for /categories")
            // The failure carries no error object, and the return keeps the network call from
            // being made for a rejected book id.
            dispatchStepFailed(null)
            return
        }

        // The explicit this. picks the field rather than the local of the same name.
        initStepDebugInfo(this.libraryBookId)

        networkManager.getCategoryList(object : NetworkCallback<List<Category>?> {
            override fun onResponseTimeAvailable(responseTime: Long) {
                this@CategorySynchronizationStep.onStepCallResponseReceived(responseTime)
            }

            // A null response is kept as it is, and saveStep then skips storage for it.
            override fun onSuccess(response: List<Category>?) {
                this@CategorySynchronizationStep.categoriesList = response
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }
        },libraryBookId, applySegmentation,false)

    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        categoriesList?.let { categories ->
            storageManager.storeCategoryList(categories, libraryBookId, true)
        }
    }

    /**
     * This step reports itself as blocking, unlike the exercises step, which returns false.
     */
    override fun isBlockingStep(): Boolean = true
}
