package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.network.IBusinessNetworkService
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.storage.IDBBusinessManager
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Fetches the school basket sponsor infos when the feature is enabled, turns the media attached to
 * each sponsor into Media objects, and stores both in saveStep. schoolBasketResponse and
 * schoolBasketMedias are set in onSuccess before completion is dispatched and are read later by
 * saveStep. When disabled, the step completes without a request, and saveStep then stores a null
 * media list and an empty sponsor list. Medias go under MediaSource.SCHOOL_BASKET and realAppId,
 * where MediaSchoolBasketSynchronizationStep reads them.
 */
class SchoolBasketSynchronizationStep(listener: SynchronizationStepListener?,
                                      private val businessNetworkManager: IBusinessNetworkService,
                                      private val businessStorageManager: IDBBusinessManager,
                                      private val schoolBasketEnabled: Boolean,
                                      private val mediaContentManager: IContentManager,
                                      private val realAppId: String?) :
    BaseSynchronizationStep(
        listener
    ), ISynchronizationStep {

    private var schoolBasketResponse: List<ApiSponsorInfo>? = null
    private var schoolBasketMedias: List<Media>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope) {
        if (schoolBasketEnabled) {
            initStepDebugInfo()
            businessNetworkManager.getSchoolBasket(object : NetworkCallback<List<ApiSponsorInfo>?> {
                override fun onSuccess(response: List<ApiSponsorInfo>?) {
                    // A null response still counts as success here; extractMedias then produces an
                    // empty media list.
                    schoolBasketResponse = response
                    // Extraction runs before the step reports completion, so the media list is
                    // already built when completion is dispatched.
                    extractMedias()
                    dispatchStepCompleted()
                }

                override fun onError(error: Error) {
                    // Logs the error text, or a fixed message when there is none.
                    Timber.e(error?.error ?: "SchoolBasketSynchronizationStep getSchoolBasket error")
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }

            })
        } else {
            Timber.i("FEATURE : SchoolBasket is disabled, skip request...")
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        storeSchoolBasketMedias()
        // A missing response is stored as an empty sponsor list.
        businessStorageManager.storeSchoolBasketSponsorInfos(schoolBasketResponse ?: emptyList())
    }

    private fun extractMedias() {
        // Keeps only the sponsors that carry a schoolBasketMedia; three sponsors, one without
        // media, give two API medias.
        val apiMediaList = schoolBasketResponse?.mapNotNull { sponsorInfo ->
            sponsorInfo.schoolBasketMedia
        } ?: emptyList()
        // Any entry the mapper turns into null is dropped, so the stored list holds only mapped
        // medias.
        schoolBasketMedias = ListMapper(ApiMediaMapper()).map(apiMediaList).filterNotNull()
    }

    private fun storeSchoolBasketMedias() {
        // schoolBasketMedias is still null when the feature is disabled or no success arrived, and
        // it is passed on as it is.
        mediaContentManager.storeMediaList(schoolBasketMedias, realAppId, MediaSource.SCHOOL_BASKET)
    }

    override fun getStepId(): String = "STEP_SCHOOL_BASKET"

    override fun getStepPriority() = 80

    override fun needMediasAllExceptContent(): Boolean = true
}
