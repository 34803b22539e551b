/*
 * Fetches the My Future data when the feature is enabled and, on save, stores it and derives two
 * preference values from it. startStep first resets hasMyFuture and sets the sponsors count to -1,
 * so the defaults remain when the feature is off or the request fails. A successful, non-null
 * response is kept in myFutureResponse until saveStep. saveStep writes that value, then reads the
 * stored data back to compute the flag and the count.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.network.IBusinessNetworkService
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.storage.IDBBusinessManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class MyFutureSynchronizationStep(listener: SynchronizationStepListener?,
                                  private val networkManager: IBusinessNetworkService,
                                  private val storageManager: IDBBusinessManager,
                                  private val sharedPreferencesUtils: SharedPreferencesUtils,
                                  private val myFutureFeatureEnabled: Boolean,
) : BaseSynchronizationStep(
        listener
), ISynchronizationStep {

    private var myFutureResponse: ApiMyFuture? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope) {
        // These resets run before the feature check, so the disabled path also leaves the defaults
        // in place.
        sharedPreferencesUtils.resetHasMyFuture()
        sharedPreferencesUtils.setSponsorsInWishedDomainsCount(-1)
        if (myFutureFeatureEnabled) {
            initStepDebugInfo()
            networkManager.getMyFuture(object : NetworkCallback<ApiMyFuture?> {
                override fun onSuccess(response: ApiMyFuture?) {
                    // A null body counts as a failure, dispatched with no error object.
                    if (response != null) {
                        myFutureResponse = response
                        dispatchStepCompleted()
                    } else {
                        dispatchStepFailed(null)
                    }
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            })
        } else {
            Timber.i("FEATURE : My Future is disabled, skip request...")
            // A disabled feature completes the step instead of failing it, without any request.
            dispatchStepCompleted()
        }

    }

    override fun saveStep() {
        // myFutureResponse is still null when the feature is disabled or no success arrived; it is
        // passed to storage as it is.
        storageManager.storeMyFuture(myFutureResponse)

        /**
         * Determine if hasMyFuture
         */
        try {
            // True only when a stored MyFutureBox child has a type other than "libraryBook" and
            // the sponsors map is not empty; for example, children that are all libraryBook boxes,
            // an empty sponsors map or no stored data give false.
            val hasMyFuture =
                    storageManager.readMyFuture()?.safeChildren?.filterIsInstance<MyFutureBox>()
                            ?.any { it.type != "libraryBook" } == true &&
                            storageManager.getSponsorsMap().isNotEmpty()
            sharedPreferencesUtils.setHasMyFuture(hasMyFuture)

            /**
             * Determine number of sponsors in my wished domains
             */
            val sponsorsInWishedDomainsCount =
                    storageManager.readMyFuture()?.boxesChildrenDescendants?.firstOrNull {
                        (it.matchMyWishedDomainsRootBox)
                    }?.getSponsorChildrenDescendants()?.distinctBy { it.id() }?.size ?: -1
            sharedPreferencesUtils.setSponsorsInWishedDomainsCount(sponsorsInWishedDomainsCount)
        } catch (e: Exception) {

        }
    }

    override fun getStepId(): String = "STEP_MY_FUTURE_V1"

    override fun getStepPriority() = 70

    override fun needMediasAllExceptContent(): Boolean = true
}
