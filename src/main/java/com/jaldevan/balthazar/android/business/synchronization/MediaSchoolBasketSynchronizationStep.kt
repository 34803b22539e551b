/*
 * Loads the stored media list for the SCHOOL_BASKET source and realAppId, the same source and app
 * id under which SchoolBasketSynchronizationStep stores its medias, then hands the list to the
 * inherited download routine. startStep fills fullMediasList only when the base step is not set to
 * fetch the list itself, and then always calls onMediaListReady. The step reports the business
 * type, is not blocking and persists nothing in saveStep.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import kotlinx.coroutines.CoroutineScope

class MediaSchoolBasketSynchronizationStep(listener: SynchronizationStepListener?,
                                           mainNetworkManager: NetworkManager,
                                           dbMediaManager: IContentManager,
                                           mode: Int,
                                           private val realAppId: String?) : BaseMediaSynchronizationStep(listener,
                                                                                                          mainNetworkManager,
                                                                                                          dbMediaManager,
                                                                                                          null,
                                                                                                          mode) {

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope) {
        // When the base class does not fetch the list first, the list comes from storage;
        // toMutableList gives fullMediasList its own mutable list built from the stored result.
        if (!fetchMediasListFirst) {
            fullMediasList = storageManager.getMediasListForSource(realAppId, MediaSource.SCHOOL_BASKET).toMutableList()
        }
        onMediaListReady()
    }

    /**
     * Nothing is saved here; the media list was read from storage in startStep rather than
     * fetched.
     */
    override fun saveStep() {
    }

    override fun isBlockingStep(): Boolean {
        return false
    }

    override fun getStepId(): String = "STEP_MEDIAS_SCHOOL_BASKET"

    private fun onMediaListReady() {
        // Both boolean flags are passed as false, together with the app id and a null last
        // argument.
        filterForceSyncAndLaunchDownload(false, false, realAppId, null)
    }
}
